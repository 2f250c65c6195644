/*
 * The result of an unbind: the alias on success, or an error text.
 */
package com.braleria.interfaceClass;

public interface UnBindCallback {
	void onSucc(String alias);

	void onFail(String error);
}
