/*
 * Forwards a tagged message, optionally with a Throwable, to android.util.Log at debug, warning,
 * error, info or verbose level. Every call is gated on IS_LOG, so this one constant turns all
 * logging on or off.
 */
package com.braleria.tool;

import android.util.Log;

public class LogUtil {

	/**
	 * Setting this false makes every method below do nothing, with no change needed in callers.
	 */
	private static final boolean IS_LOG = true;
	
	/**
	 * The key becomes the Log tag, and the Throwable overloads also log its stack trace.
	 */
	public static void Debug(String key, String content, Throwable tr) {
		if (IS_LOG) Log.d(key, content, tr);
		
	}
	
	public static void Debug(String key,String content) {
		if (IS_LOG) Log.d(key, content);
		
	}
	
	
	public static void Warn(String key, String content, Throwable tr) {
		if (IS_LOG) Log.w(key, content, tr);
		
	}
	
	public static void Warn(String key,String content) {
		if (IS_LOG) Log.w(key, content);
		
	}
	
	
	public static void Error(String key, String content, Throwable tr) {
		if (IS_LOG) Log.e(key, content, tr);
		
	}
	
	public static void Error(String key,String content) {
		if (IS_LOG) Log.e(key, content);
		
	}
	
	public static void Info(String key, String content, Throwable tr) {
		if (IS_LOG) Log.i(key, content, tr);
		
	}
	public static void Info(String key,String content) {
		if (IS_LOG) Log.i(key, content);
		
	}
	
	public static void Verbose(String key, String content, Throwable tr) {
		if (IS_LOG) Log.v(key, content, tr);
		
	}
	
	public static void Verbose(String key,String content) {
		if (IS_LOG) Log.v(key, content);
		
	}
	
	
}
