package org.piwik.sdk.tools;

import android.util.Log;

/**
 * Wrapper around android.util.Log that can be switched off globally.
 */

public class LogUtil {
    //Logging is disabled; set to true to enable output.
    private static final boolean IS_LOG = false;

    /*
    * Log Debug
    * @param tag Tag of the debug.
    * @param message Message of the debug.
    * */
    public static void d(String tag, String message){
        // IS_LOG is a constant, so every method here does nothing while it is false. Callers still
        // build their message strings before the call, so costly concatenation is paid even with
        // logging off.
        if(IS_LOG) Log.d(tag,message);
    }

    /*
    * Log Error
    * @param tag Tag of the error.
    * @param message Message of the error.
    * */
    public static void e(String tag,String message){
        // Tag and message are passed to Log unchecked, and only when IS_LOG is true. While it is
        // false, null or empty arguments never reach Log.
        if(IS_LOG) Log.e(tag,message);
    }

    /*
    * Log Info
    * @param tag Tag of the info.
    * @param message Message of the info.
    * */
    public static void i(String tag,String message){
        if(IS_LOG) Log.i(tag,message);
    }

    /*
    * Log Verbose
    * @param tag Tag of the verbose.
    * @param message Message of the verbose.
    * */
    public static void v(String tag, String message){
        if(IS_LOG) Log.v(tag,message);
    }

    /*
    * Log warnings.
    * @param tag Tag of the warning
    * @param message message to explain the warning
    * */
    public static void w(String tag, String message){
        if(IS_LOG) Log.w(tag,message);
    }

    /*
    * Log debug with a throwable object
    * @param tag Tag of the debug
    * @param message message to explain the debug
    * @param exception the throwable to log.
    * */
    public static void d(String tag, String message, Throwable exception){
        if(IS_LOG) Log.d(tag,message, exception);
    }

    /*
    * Log errors with a throwable object
    * @param tag Tag of the error
    * @param message message to explain the error
    * @param exception the throwable to log.
    * */
    public static void e(String tag, String message, Throwable exception){
        // With logging off the throwable is dropped as well, so errors passed here leave no trace
        // in logcat.
        if(IS_LOG) Log.e(tag,message, exception);
    }

    /*
    * Log info with a throwable object
    * @param tag Tag of the info
    * @param message message to explain the info
    * @param exception the throwable to log.
    * */
    public static void i(String tag, String message, Throwable exception){
        if(IS_LOG) Log.i(tag,message, exception);
    }

    /*
    * Log verbose with a throwable object
    * @param tag Tag of the verbose
    * @param message message to explain the verbose
    * @param exception the throwable to log.
    * */
    public static void v(String tag, String message, Throwable exception){
        if(IS_LOG) Log.v(tag,message, exception);
    }

    /*
    * Log warn with a throwable object
    * @param tag Tag of the warn
    * @param message message to explain the warn
    * @param exception the throwable to log.
    * */
    public static void w(String tag, String message, Throwable exception){
        if(IS_LOG) Log.w(tag,message, exception);
    }

}
