/*
 * Holds the shared constants and run-time settings of the push client: message page types, service
 * result codes, payload key names, Android broadcast names, server and broker endpoints, app keys,
 * intent actions and logging switches. Fields without final are plain public statics, so any code
 * can reassign them and later readers see the new value. MSGPUSH_PAGETYPE_AUTO_DOWNLOAD has the
 * same value 0 as MSGPUSH_PAGETYPE_NORMAL, so a comparison against either cannot tell them apart.
 */
package com.braleria.info;

import android.os.Environment;

public class Contents {
	public static int checkdelay = 10000;
	// 消息在service中的SendType的取值。
	/**
	 * 用户交互型正常消息推送
	 */
	public static final int MSGPUSH_PAGETYPE_NORMAL = 0;
	/**
	 * 正文页型消息推送
	 */
	public static final int MSGPUSH_PAGETYPE_PAGE = 1;

	/**
	 * 链接型消息推送
	 */
	public static final int MSGPUSH_PAGETYPE_URL = 2;

	/**
	 * 应用型消息推送
	 */
	public static final int MSGPUSH_PAGETYPE_APP = 3;
	
	/**
	 * 后台自动下载
	 */
	public static final int MSGPUSH_PAGETYPE_AUTO_DOWNLOAD = 0;

	// 消息返回结果msg在service中的取值。
	/**
	 * 成功
	 */
	public static final int msg_success = 1;
	/**
	 * 错误的提示
	 */
	public static final int msg_fail = 0;
	
	/**
	 * null
	 */
	public static final int msg_null = 400;
	/**
	 * 取值密钥键值对不存在
	 */
	public static final int msg_invalid = 401;
	/**
	 * 取值密钥键值对不正确
	 */
	public static final int msg_forbbiden = 403;
	/**
	 * 资源不存在
	 */
	public static final int msg_noResource = 404;
	/**
	 * 使用资源被禁止
	 */
	public static final int msg_banResources = 405;
	/**
	 * 用户表已满
	 */
	public static final int msg_full = 406;
	/**
	 * 暂无合适服务
	 */
	public static final int msg_noService = 500;
	/**
	 * 停服维护
	 */
	public static final int msg_stopService = 501;
	/**
	 * 系统错误
	 */
	public static final int msg_error = 502;
	/**
	 * 输入参数缺失，输入参数无法识别，未知解析
	 */
	public static final int msg_missing = 503;
	/**
	 * 非合法输入
	 */
	public static final int msg_illgal = 504;
	
	
	
	
	
	/**
	 * Key names for the notice payload. BraleriaJSON writes the literal "notice" key itself, so
	 * both spellings must stay equal.
	 */
	public static final String notice = "notice";
	/**
	 * The prefixes mirror the nesting BraleriaJSON builds, where a Notice carries a type, a
	 * Message and an optional Action.
	 */
	public static final String notice_type = "type";
	public static final String notice_message = "message";
	public static final String notice_action = "action";
	public static final String notice_action_info = "info";
	public static final String notice_action_param = "param";
	public static final String notice_action_param_type = "tompushactionparamtype";
	public static final String notice_message_msgid = "msgid";
	public static final String notice_message_msgtitle = "msgtitle";
	public static final String notice_message_msgvicetitle = "msgvicetitle";
	public static final String notice_message_msgtext = "msgtext";
	
	public static final String trigger = "trigger";
	/**
	 * These repeat the values of notice_message_msgid, notice_action_info and notice_action_param;
	 * changing one set without the other makes the two payloads' keys differ.
	 */
	public static final String trigger_msgid = "msgid";
	public static final String trigger_action_info = "info";
	public static final String trigger_action_param = "param";
	/**
	 * Each string is the name Android itself uses for that system broadcast, so it must stay
	 * exactly as written to match.
	 */
	public static final String action_BOOT_COMPLETED = "android.intent.action.BOOT_COMPLETED";
	public static final String action_CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
	public static final String action_ACTION_POWER_CONNECTED = "android.intent.action.ACTION_POWER_CONNECTED";
	public static final String action_ACTION_POWER_DISCONNECTED = "android.intent.action.ACTION_POWER_DISCONNECTED";
	public static final String action_MEDIA_EJECT = "android.intent.action.MEDIA_EJECT";
	public static final String action_MEDIA_CHECKING = "android.intent.action.MEDIA_CHECKING";
	public static final String action_MEDIA_REMOVED = "android.intent.action.MEDIA_REMOVED";
	public static final String action_MEDIA_UNMOUNTED = "android.intent.action.MEDIA_UNMOUNTED";
	public static final String action_STATE_CHANGED = "android.bluetooth.adapter.action.STATE_CHANGED";
	public static final String action_ACTION_TIME_TICK = "android.intent.action.TIME_TICK";
	public static final String action_USER_PRESENT = "android.intent.action.USER_PRESENT";
	/**
	 * Read once from the braleria.hosturl system property when the class loads, falling back to
	 * the built-in address. It ends in a slash and the path names below have none, so joining them
	 * directly yields a single separator.
	 */
	public static String  HOSTURL = System.getProperty("braleria.hosturl", "http://api.push-service.example/");
	public static String  REGISTURL = "registerPush";
	public static String  BINDURL = "bindAccount";
	public static String  UNBINDURL = "unbindAccount";
	public static String APKKEY = "APP_KEY_PLACEHOLDER_1";
	public static String testAPKKEY = "APP_KEY_PLACEHOLDER_2";
	public static String tomnewsAPKKEY = "APP_KEY_PLACEHOLDER_1";
	public static String shenmizhijianAPKKEY = "APP_KEY_PLACEHOLDER_3";
	public static String pkzuanzuanzuanAPKKEY = "APP_KEY_PLACEHOLDER_4";
	
	public static String SDKVERSION = "1.0";

	public static String permission = "com.braleria.service.permission.tomnews";
	public static String pushservice = "com.braleria.service.tomnews.BraleRiaService";
	public static String pktrackername = "BraleRia";
	/**
	 * PushCallback builds its broadcast action as the package name followed directly by
	 * notificationmessage, with no dot in between.
	 */
	public static String startserviceintent = "com.norvavel.tompushsdk.startBraleRiaService";
	public static String notificationclick = "com.norvavel.tompushsdk.notificationclick";
	public static String notificationmessage = "com.norvavel.tompushsdk.notificationmessage";
	
	public static int reboottime  = 10;
	public static String  ip_emqtt= "brokers.push-service.example";
	public static String  port_emqtt= "1883";
	public static String clientname = "token";
	public static String  username_emqtt= "test";
	public static String  password_emqtt= "PASSWORD_PLACEHOLDER";
	/**
	 * Unlike the broker address and credentials above, these three are compile-time constants, so
	 * Java copies them into calling code and they cannot be changed at run time.
	 */
	public final static int defaultTimeOut = 1000;
	public final static int defaultKeepAlive = 60;
	public final static int defaultQos = 2;
	
	
	/**
	 * Built once at class load from the external storage root; the trailing slash lets a file name
	 * be appended directly.
	 */
	public static String LOG_PATH = Environment.getExternalStorageDirectory() + "/newtoppush/" + "pushlog" + "/";
	public static boolean writelog = true;
	public static boolean  switch_braleria = true;
	
}
