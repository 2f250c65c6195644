package com.norvavel.tomnews.grid.bean;

/**
 * Checked exception that DataUtil.doGet declares. Callers here catch it and fall back to an empty
 * or null result.
 */
public class CommonException extends java.lang.Exception {
	/**
	 * 构造函数
	 */
	public CommonException() {
		super();
	}
	
	/**
	 * 构造函数
	 * 
	 * @param detailMessage
	 *            错误信息
	 */
	public CommonException(String detailMessage) {
		super(detailMessage);
	}
	
	/**
	 * 
	 * @param detailMessage
	 * @param throwable
	 */
	public CommonException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
	
	/**
	 * 
	 * @param throwable
	 */
	public CommonException(Throwable throwable) {
		super(throwable);
	}
}
