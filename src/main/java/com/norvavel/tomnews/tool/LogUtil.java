package com.norvavel.tomnews.tool;

/**
 * The app's log calls: the same switchable log as org.piwik.sdk.tools.LogUtil.
 */
public class LogUtil extends org.piwik.sdk.tools.LogUtil {
}
