/*
 * The result of a bind: the alias and account on success, or an error text.
 */
package com.braleria.interfaceClass;

public interface BindCallback {
	void onSucc(String alias, String account);

	void onFail(String error);
}
