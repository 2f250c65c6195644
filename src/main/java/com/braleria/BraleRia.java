/*
 * Coordinates a push-messaging client: it collects device and manifest data into the "pushdata"
 * preferences, registers the device with a server over signed HTTP posts, and then starts a
 * background service and an MQTT broker connection. `init` runs first, and a successful
 * registration response in `netCallBackInterface` saves the token and queues service start,
 * connect and a subscription flag. Those steps go through `handler` in that order, so they run one
 * after another on one looper thread. `client` and `connect` are static and shared by every
 * caller, and `bindAlias` and `unBindAlias` refuse to run until `client` has been set. Analytics
 * events are also sent through the same handler to the tracking library.
 */
package com.braleria;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norvavel.pktracker.PkTracker;
import com.braleria.connect.Connect;
import com.braleria.connect.SubscribTopic;
import com.braleria.db.NotificationService;
import com.braleria.info.BindInfo;
import com.braleria.info.ConfigurInfo;
import com.braleria.info.Contents;
import com.braleria.info.LoginInfo;
import com.braleria.interfaceClass.BindCallback;
import com.braleria.interfaceClass.NetCallBackInterface;
import com.braleria.interfaceClass.PushCallback;
import com.braleria.interfaceClass.RegistCallback;
import com.braleria.interfaceClass.UnBindCallback;
import com.braleria.networktool.NetWorkTool;
import com.braleria.notification.TPClickedResult;
import com.braleria.notification.TPCustomNotificationBuilder;
import com.braleria.receiver.BraleRiaBroadcastReceiver;
import com.braleria.service.tomnews.BraleRiaService;
import com.braleria.tool.DIdUtil;
import com.braleria.tool.LogUtil;
import com.braleria.tool.SecurityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.MqttException;

public class BraleRia {
	/**
	 * Shared click result that `onActivityStarted` matches against; it starts as an empty instance
	 * until `setTpClickedResult` replaces it.
	 */
	private static TPClickedResult tpClickedResult = new TPClickedResult();
	private BindCallback bindCallback;
	private UnBindCallback unBindCallback;
	/**
	 * Application context, overwritten by every `getInstance` call; all preference access and
	 * service starts go through it, so `getInstance` must run before any other method here.
	 */
	private static Context mcontext;
	private RegistCallback registCallback;
	/**
	 * Cleared by every `initConfigurInfo` call, so a builder set before `init` is lost.
	 */
	private static TPCustomNotificationBuilder tpnbuilder;
	public static int connectstate=0;
	/**
	 * Broker client set from outside through `setMqttAndroidClient`; a null value makes
	 * `bindAlias`, `unBindAlias` and `connecCheck` treat the device as not connected.
	 */
	private static MqttAndroidClient client;
	/**
	 * Created lazily by `createConnect`; it stays null while the network is down, so the next
	 * `connectStart` tries to create it again.
	 */
	private static Connect connect;
	/**
	 * Held statically so the minute-tick receiver is registered once per process.
	 */
	private static BraleRiaBroadcastReceiver timeTickReceiver;
	private boolean isServiceRunning = false;
	private Gson gson = new Gson();
	/**
	 * Master switch: when false, `init` does nothing at all.
	 */
	private boolean switch_braleria = true;
	/**
	 * Copy of the stored subscription flag, refreshed on each `SubTask` run.
	 */
	private boolean subflag = false;
	/**
	 * Created once in `init`; every register, bind and unbind post goes through it, and its
	 * results come back to `netCallBackInterface`.
	 */
	private NetWorkTool netWorkTool;
	public boolean isSwitch_braleria() {
		return switch_braleria;
	}

	public void setSwitch_braleria(boolean switch_braleria) {
		this.switch_braleria = switch_braleria;
	}
	/**
	 * Each call replaces the stored context with the application context; the holder class creates
	 * the single instance on first access, and JVM class initialization makes that creation happen
	 * exactly once.
	 */
	public static BraleRia getInstance(Context context) {
		mcontext = context.getApplicationContext();
		return SingletonHolder.INSTANCE;
	}
	
	public MqttAndroidClient getConnectedClient(){
		return client;
	}
	
	public void setMqttAndroidClient(MqttAndroidClient client){
		BraleRia.client=client;
	}

	private BraleRia() {
	}

	/**
	 * The nested holder class is loaded only when `getInstance` first reads `INSTANCE`, which
	 * gives lazy creation without locking.
	 */
	private static class SingletonHolder {
		static final BraleRia INSTANCE = new BraleRia();
	}
	public void init(Application application,
			RegistCallback registCallback) {
		this.registCallback = registCallback;
		// This overwrites any value set through setSwitch_braleria before this call.
		setSwitch_braleria(Contents.switch_braleria);
		init(application);
	}
	
	/**
	 * Steps are ordered: `initConfigurInfo` stores the device and manifest values that `register`
	 * then reads back from preferences, and `netWorkTool` must exist before `register` posts.
	 * Registration happens only when no token is stored, so after a first success later launches
	 * skip straight to tracker setup. Any exception in these steps is printed and swallowed.
	 */
	public void init(Application application) {
		if(isSwitch_braleria())
		{
			try {			
				initConfigurInfo();
				if(netWorkTool == null){ 
					netWorkTool = new NetWorkTool(netCallBackInterface);
				}
				if(!hasData()){
					LogUtil.Info("PushBroadcastReceiver", "没有login数据不启动");
					register();
				}
				
				PkTracker.init(application, Contents.pktrackername);
				// A stored token, when present, is attached to the tracker so events can be tied
				// to this registration.
				String    iToken = this.getToken();
				if(!iToken.isEmpty())
					PkTracker.setUserToken(iToken);	
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public void saveCommunityid(String val) {
		SharedPreferences userData = mcontext.getSharedPreferences(
				"pushdata", 0);
		SharedPreferences.Editor editor = userData.edit();
		editor.putString("communityid", val);
		editor.commit();
	}
	
	/**
	 * `TextUtils.isEmpty` already returns true for both a missing and an empty value, so a stored
	 * "" counts as no community id.
	 */
	public boolean hasCommunityid() {
		SharedPreferences SP = mcontext.getSharedPreferences("pushdata",
				Context.MODE_PRIVATE);
		String token = SP.getString("communityid", "");
		if (TextUtils.isEmpty(token) || token.equals("")) {
			return false;
		}
		return true;
	}
	/**
	 * Returns the `""` literal when nothing is stored; `SubTask` relies on that exact reference in
	 * its check.
	 */
	public String getCommunityid() {
		SharedPreferences SP = mcontext.getSharedPreferences("pushdata",
				Context.MODE_PRIVATE);
		String token = SP.getString("communityid", "");
		if (TextUtils.isEmpty(token) || token.equals("")) {
			return "";
		}
		return token;
	}
	/**
	 * The presence of a stored token is the sign that registration already succeeded; `init` uses
	 * it to decide whether to register.
	 */
	public boolean hasData() {
		SharedPreferences SP = mcontext.getSharedPreferences("pushdata",
				Context.MODE_PRIVATE);
		String token = SP.getString("token", "");
		if (TextUtils.isEmpty(token) || token.equals("")) {
			return false;
		}
		return true;
	}

	/*
	 * 注册到服务器
	 */
	private void register() {
		 // The same ten fields are built twice: the map feeds the signature and the list is the
		 // actual POST body. Both must stay in step, or the server-side signature check would
		 // cover different data than was sent.
		 String url = Contents.HOSTURL + Contents.REGISTURL;
		 
		 String ck = getCk();
		 String access_id = getAccessId();
		 String type =  "android";
		 String version_sdk = getSdkversion();
		 String partner = getPartner();
		 String channel = getChannelId();
		 String version = getAppVersion();
		 String device_inc = getPhoneMaker();
		 String model = getPhoneModel();
		 String os = getAndroiDversion();
		
		    Map<String, String> tParamsMap = new HashMap<String, String>();  
			tParamsMap.put("ck",ck);
			tParamsMap.put("access_id", access_id);
			tParamsMap.put("type", type);
			tParamsMap.put("version_sdk", version_sdk);
			tParamsMap.put("partner", partner);
			tParamsMap.put("channel", channel);
			tParamsMap.put("version", version);
			tParamsMap.put("device_inc", device_inc);
			tParamsMap.put("model", model);
			tParamsMap.put("os", os);
			

		    List<NameValuePair> params = new ArrayList<NameValuePair>();
	        params.add(new BasicNameValuePair("ck", ck));
	        params.add(new BasicNameValuePair("access_id", access_id));
	        params.add(new BasicNameValuePair("type", type));
	        params.add(new BasicNameValuePair("version_sdk", version_sdk));
	        params.add(new BasicNameValuePair("partner", partner));
	        params.add(new BasicNameValuePair("channel", channel));
	        params.add(new BasicNameValuePair("version", version));
	        params.add(new BasicNameValuePair("device_inc", device_inc));
	        params.add(new BasicNameValuePair("model", model));
	        params.add(new BasicNameValuePair("os", os));
	        
			// The signature is computed over the map plus `Contents.APKKEY`. The key itself is not
			// added to the body, and `api_sig` is added only after signing, so it is not part of
			// the signed data.
			String sParamStr = SecurityUtil.getParams(tParamsMap, Contents.APKKEY);
			String sig = SecurityUtil.createSig(sParamStr);
			
	        params.add(new BasicNameValuePair("api_sig", sig));
	    		                          
			// The login action code travels with the request and comes back in `onSucc` or
			// `onFail` to select the registration branch.
			netWorkTool.doPost(url, params, NetWorkAction.login.value());
			LogUtil.Info("BraleRia regist", "url:"+url);
		 
	}
	    
	/**
	 * 保存token
	 * @param loginInfo
	 */
	private void saveToken(LoginInfo loginInfo) {
		SharedPreferences userData = mcontext.getSharedPreferences(
				"pushdata", 0);
		SharedPreferences.Editor editor = userData.edit();
		String token = loginInfo.getToken().trim();
		String ip = loginInfo.getIp().trim();
		String port = loginInfo.getPort().trim();
		String username = loginInfo.getUsername().trim();
		String pwd = loginInfo.getPassword().trim();
	
		if (!token.isEmpty()) {
			editor.putString("token", token);
		}
		if (!ip.isEmpty()) {
			editor.putString("ip", ip);
		}
		if (!port.isEmpty()) {
			editor.putString("port", port);
		}
		if (!username.isEmpty()) {
			editor.putString("username", username);
		}
		
		if (!pwd.isEmpty()) { 
			editor.putString("password", pwd);
		}
		
		editor.commit();
		
	}

	/**
	 * The flag is set to true by handler message 6 after registration and is read and reset by
	 * `SubTask`, so topic subscription runs once per successful registration.
	 */
	public void saveSubscribleTag(boolean val) {
		SharedPreferences userData = mcontext.getSharedPreferences(
				"pushdata", 0);
		SharedPreferences.Editor editor = userData.edit();
		editor.putBoolean("subscribletag", val);
		editor.commit();
	}
	
	public boolean getSubscribleTag() {
		SharedPreferences sp = mcontext.getSharedPreferences("pushdata", 0);
		return sp.getBoolean("subscribletag", false);
}
	
	/*
	 * 获取存储的token
	 */
	public String getToken() {
		SharedPreferences sp = mcontext.getSharedPreferences(
				"pushdata", 0);
		return sp.getString("token", "").trim();
	}

	/*
	 * 获取存储的accessId
	 */
	public String getAccessId() {
		SharedPreferences sp = mcontext.getSharedPreferences(
				"pushdata", 0);
		return sp.getString("AccessId", "").trim();
	}
	
	/*
	 * 获取存储的appversion
	 */
	public String getAppVersion() {
		SharedPreferences sp = mcontext.getSharedPreferences(
				"pushdata", 0);
		return sp.getString("AppVersion", "").trim();
	}
	
	/*
	 * 获取存储的ChannelId
	 */
	public String getChannelId() {
		SharedPreferences sp = mcontext.getSharedPreferences(
				"pushdata", 0);
		return sp.getString("ChannelId", "").trim();
	}	
	 
	/*
	 * 获取存储的sdkversion
	 */
	public String getSdkversion() {
		SharedPreferences sp = mcontext.getSharedPreferences(
				"pushdata", 0);
		return sp.getString("Sdkversion", "").trim();
	}

	/*
	 * 获取存储的partner
	 */
	public String getPartner() {
		SharedPreferences sp = mcontext.getSharedPreferences(
				"pushdata", 0);
		return sp.getString("Partner", "").trim();
	}
	
	/*
	 * 获取存储的ck
	 */
	public String getCk() {
		SharedPreferences sp = mcontext.getSharedPreferences(
				"pushdata", 0);
		return sp.getString("Ck", "").trim();
	}
	
	/*
	 * 获取存储的ApplicationName
	 */
	public String getApplicationName() {
		SharedPreferences sp = mcontext.getSharedPreferences(
				"pushdata", 0);
		return sp.getString("ApplicationName", "").trim();
	}
	
	/*
	 * 获取存储的AppPackageName
	 */
	public String getAppPackageName() {
		SharedPreferences sp = mcontext.getSharedPreferences(
				"pushdata", 0);
		return sp.getString("AppPackageName", "").trim();
	}
	
	/*
	 * 获取存储的PhoneMaker
	 */
	public String getPhoneMaker() {
		SharedPreferences sp = mcontext.getSharedPreferences(
				"pushdata", 0);
		return sp.getString("PhoneMaker", "").trim();
	}
	
	/*
	 * 获取存储的PhoneModel
	 */
	public String getPhoneModel() {
		SharedPreferences sp = mcontext.getSharedPreferences(
				"pushdata", 0);
		return sp.getString("PhoneModel", "").trim();
	}
	/*
	 * 获取存储的AndroiDversion
	 */
	public String getAndroiDversion() {
		SharedPreferences sp = mcontext.getSharedPreferences(
				"pushdata", 0);
		return sp.getString("AndroiDversion", "").trim();
	}
	
	/**
	 * Unlike the no-argument overload, this one reads the live package name from the given context
	 * instead of the stored value.
	 */
	public String getAppPackageName(Context context) {
		return context.getPackageName();
	}
	
	
	/**
	 * The callback is kept in a single field, so a second bind started before the first response
	 * arrives replaces it, and both responses report to the newer callback.
	 */
	public void bindAlias(String alias,String account,BindCallback bindCallback){
		this.bindCallback = bindCallback;
		bindAlias(alias,account);
		
	}
	
	public void bindAlias(String alias,String account){
		// Without a broker client the call only shows a toast and returns; no callback is invoked
		// and no request is sent.
		if(client == null){
			Toast.makeText(mcontext, "还没连接push服务器，不能绑定", Toast.LENGTH_SHORT).show();
			return;
		}else{
			// Signed the same way as `register`: token, alias, account and access id go into both
			// the signed map and the body, followed by `api_sig`.
			String url = Contents.HOSTURL + Contents.BINDURL;
			 Map<String, String> tParamsMap = new HashMap<String, String>();  
			    String token = getToken();
				tParamsMap.put("token", token);
				tParamsMap.put("alias", alias);
				tParamsMap.put("account", account);
				String access_id = getAccessId();
				tParamsMap.put("access_id", access_id);
				
			    List<NameValuePair> params = new ArrayList<NameValuePair>();
		        params.add(new BasicNameValuePair("token", token));
		        params.add(new BasicNameValuePair("alias", alias));
		        params.add(new BasicNameValuePair("account", account));
		        params.add(new BasicNameValuePair("access_id", access_id));
		        String sParamStr = SecurityUtil.getParams(tParamsMap, Contents.APKKEY);
				String sig = SecurityUtil.createSig(sParamStr);
		        params.add(new BasicNameValuePair("api_sig", sig));
		    
 
				netWorkTool.doPost(url, params, NetWorkAction.bind.value());
				
		}
		
	}
	
	/**
	 * As with binding, the callback field is shared by all pending unbind requests.
	 */
	public void unBindAlias(String alias,UnBindCallback unBindCallback){
		this.unBindCallback = unBindCallback;
		unBindAlias(alias);
	}
	
	/**
	 * Same guard as `bindAlias`: with no broker client it shows a toast and sends nothing.
	 */
	public void unBindAlias(String alias){
		if(client == null){
			Toast.makeText(mcontext, "还没连接push服务器，不能绑定", Toast.LENGTH_LONG).show();
			return;
		}else{
		 	String url = Contents.HOSTURL + Contents.UNBINDURL;
			 Map<String, String> tParamsMap = new HashMap<String, String>();  
			    String token = getToken();
				tParamsMap.put("token", token);
				tParamsMap.put("alias", alias);
		 	    String access_id = getAccessId();
				tParamsMap.put("access_id", access_id);
			    List<NameValuePair> params = new ArrayList<NameValuePair>();
		        params.add(new BasicNameValuePair("token", token));
		        params.add(new BasicNameValuePair("alias", alias));
		        params.add(new BasicNameValuePair("access_id", access_id));
		        String sParamStr = SecurityUtil.getParams(tParamsMap, Contents.APKKEY);
				String sig = SecurityUtil.createSig(sParamStr);
		        params.add(new BasicNameValuePair("api_sig", sig));
		    
				netWorkTool.doPost(url, params, NetWorkAction.unBind.value());
			
		}
	
	}
	
	/**
	 * Scans running services for a class name equal to `Contents.pushservice` and starts
	 * `BraleRiaService` only when none matches. On newer Android versions `getRunningServices`
	 * lists only the caller's own services. The local flag shadows the field of the same name, and
	 * the field is not updated.
	 */
	private void startMqttService(){
		boolean isServiceRunning = false;
		ActivityManager manager = (ActivityManager) mcontext.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
		    if (Contents.pushservice.equals(service.service.getClassName())) {
		        isServiceRunning = true;
		        LogUtil.Info("BraleRia","BraleRiaService已启动");
		        break;
		    }
		}
		
		if(isServiceRunning == false)
		 {
			Intent intent = new Intent(mcontext, BraleRiaService.class);
			mcontext.startService(intent);
			sendEventTracking("InitPushService","启动TomPushService");
			LogUtil.Info("BraleRia","BraleRiaService未启动，启动");
		 }
	}
	
	
	
	public static void connectBroker(){
		 connectStart(); 
	}
	/**
	 * The first call only constructs `Connect` through `createConnect`; a later call, once
	 * `connect` exists, calls `start` on it. A `MqttException` from `start` is printed and
	 * swallowed.
	 */
	public static void connectStart() {
		try {
			if (connect == null) {
				createConnect();
			} else {
				connect.start();
		    }
		} catch (MqttException e) {
			e.printStackTrace();
		}
		LogUtil.Info("PushBroadcastReceiver", ">>>>>>>>>>>connectStart");
	}
	
	/**
	 * Returns false for a null context or when there is no active network; otherwise it returns
	 * whether the active network is available.
	 */
	public static boolean isNetworkConnected(Context context) {  
	    if (context != null) {    
	        ConnectivityManager mConnectivityManager = (ConnectivityManager) context    
	                .getSystemService(Context.CONNECTIVITY_SERVICE);    
	        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();    
	        if (mNetworkInfo != null) {    
	            return mNetworkInfo.isAvailable();    
	        }    
	    }    
	    return false;  
	} 
	
	/**
	 * The callback class name comes from the `reciever` meta-data on the `BraleRiaService`
	 * manifest entry, spelled as the code reads it. That class must have an accessible no-argument
	 * constructor and implement `PushCallback`. Reflection and lookup failures are printed and
	 * leave `connect` null.
	 */
	public static void createConnect() {
		
		if(!isNetworkConnected(mcontext)){
			return;
		}else
		{
	    	ComponentName componentName = new ComponentName(mcontext,BraleRiaService.class);
	    	try {
				ServiceInfo serviceInfo=mcontext.getPackageManager().getServiceInfo(componentName, PackageManager.GET_META_DATA);
				String receiverClassName=serviceInfo.metaData.getString("reciever");
			    PushCallback callback =(PushCallback) Class.forName(receiverClassName).newInstance();
			    connect = new Connect(mcontext, callback,getInstance(mcontext));
			    LogUtil.Info("PushBroadcastReceiver", ">>>>>>>>>>>createConnect");
				}  catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
		}
	}
    
	/**
	 * `createConnect` runs right away in this call, while service start and connect are only
	 * queued on `handler`. Because the start-service message is queued first, the service is
	 * checked before the broker connect runs. A connected client causes only a log line.
	 */
	public void connecCheck()
	{  
			        sendStartService();
			        if(connect==null )      
			    	{  
			    			LogUtil.Info("PushBroadcastReceiver", "push service>>>>>>>>>>>connect null");  
							createConnect();
							
			    	}
			        if(client==null)
			        {
			        	LogUtil.Info("PushBroadcastReceiver", "push service>>>>>>>>>>>connect client is null");
			            sendConnect();
			        }
			        else { 
				        	if(client.isConnected()){
							   LogUtil.Info("PushBroadcastReceiver", "push service>>>>>>>>>>>braleria client isConnected");
				        	}  
				        	else{
				        		 LogUtil.Info("PushBroadcastReceiver", "push service>>>>>>>>>braleria client isNotConnected");
				        		 sendConnect();							
				        	}
			        }
	}
	
	/*
	 * 初始化设备信息，注册每分钟触发的广播接收器，
	 * 并清理一个月前的通知数据
	 */
	public static void initConfigurInfo(){
		try {
			// Resetting here means a custom notification builder has to be set after each `init`,
			// or `getPushNotificationBuilder` returns null.
			tpnbuilder=null;
			getConfigurInfo(mcontext);
		    
			 // ACTION_TIME_TICK is only delivered to receivers registered in code, not to ones
			 // declared in the manifest.
			 // Registered once per process, so a repeated init adds no second receiver.
			 if (timeTickReceiver == null) {
				 IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);//每分钟变化
				 timeTickReceiver = new  BraleRiaBroadcastReceiver();
				 mcontext.registerReceiver(timeTickReceiver, filter);
			 }
			 
			 // Runs on every init, so old notification records are trimmed each time the push
			 // client starts.
			 NotificationService  nfs=NotificationService.getInstance(mcontext);
			 nfs.deleteMonthAgo();
			 
	       }
		   catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Device values come from `Build`, `ck` comes from the `DIdUtil` device id, and the remaining
	 * five values are read from the manifest application meta-data keys `access_id`, `channel_id`,
	 * `app_version`, `sdk_version` and `partner`. The result is written to preferences before it
	 * is returned, which is what later getters read.
	 */
	public static ConfigurInfo getConfigurInfo(Context context){
		ConfigurInfo configurInfo = new ConfigurInfo();
		ApplicationInfo appInfo = null;
		try {
			appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String applicationName = context.getPackageManager().getApplicationLabel(appInfo).toString();
		LogUtil.Info("appname", applicationName);
        configurInfo.setAndroiDversion(Build.VERSION.RELEASE);
        configurInfo.setPhoneModel(Build.MODEL);
        configurInfo.setPhoneMaker(Build.MANUFACTURER);      
        configurInfo.setAppPackageName(context.getPackageName());
        DIdUtil dIdUtil = DIdUtil.getInstance(context);  
        configurInfo.setCk(dIdUtil.getDId());
        configurInfo.setApplicationName(applicationName);
        configurInfo.setAccessId(appInfo.metaData.getString("access_id"));
        configurInfo.setChannelId(appInfo.metaData.getString("channel_id"));
        configurInfo.setAppVersion(appInfo.metaData.getString("app_version"));
        configurInfo.setSdkversion(appInfo.metaData.getString("sdk_version"));
        configurInfo.setPartner(appInfo.metaData.getString("partner"));
        LogUtil.Info("PushApplication", "configurInfo:"+configurInfo.toString());
        saveConfigurInfo(configurInfo,context);
        
		return configurInfo;
	}
	
	public static TPClickedResult getTpClickedResult() {
		return tpClickedResult;
	}

	public static void setTpClickedResult(TPClickedResult tpClickedResult) {
		BraleRia.tpClickedResult = tpClickedResult;
	}

	/**
	 * Returns null until `setPushNotificationBuilder` is called after the most recent
	 * `initConfigurInfo`.
	 */
	public static TPCustomNotificationBuilder getPushNotificationBuilder() {
		return tpnbuilder;
	}

	/**
	 * Only the builder argument is stored.
	 */
	public static void setPushNotificationBuilder(Context context,int iconResId,TPCustomNotificationBuilder tpnbuilder) {
		BraleRia.tpnbuilder = tpnbuilder;
	}
	
	 /**
	  * Compares the activity's fully qualified class name with the stored click result, ignoring
	  * case; for example, "com.app.MainActivity" matches a stored "com.app.mainactivity". It
	  * returns the shared result on a match and null otherwise.
	  */
	 public TPClickedResult  onActivityStarted(Activity activity)
	{
		 String nameString=activity.getClass().getName();
		 TPClickedResult data=BraleRia.getTpClickedResult();
		 if(nameString.equalsIgnoreCase(data.getActivity()))
		    return data;
		 else 
		    return null;
	}  

	/**
	 * Each value is trimmed, and empty values are not written, so an earlier stored value survives
	 * a later empty reading. `commit` writes synchronously, so the getters see the new values as
	 * soon as this returns.
	 */
	private static void saveConfigurInfo(ConfigurInfo configurInfo,Context context){
		SharedPreferences userData = context.getSharedPreferences(
				"pushdata", 0);
		SharedPreferences.Editor editor = userData.edit();
		String androiDversion = configurInfo.getAndroiDversion().trim();
		String phoneModel = configurInfo.getPhoneModel().trim();
		String phoneMaker = configurInfo.getPhoneMaker().trim();
		String appPackageName = configurInfo.getAppPackageName().trim();
		String applicationName = configurInfo.getApplicationName().trim();
		String ck = configurInfo.getCk().trim();
		String accessId = configurInfo.getAccessId().trim();
		String appVersion = configurInfo.getAppVersion().trim();
		String channelId = configurInfo.getChannelId().trim();
		String sdkversion = configurInfo.getSdkversion().trim();
		String partner = configurInfo.getPartner().trim();
		
		if (!androiDversion.isEmpty()) {
			editor.putString("AndroiDversion", androiDversion);
		}
		if (!phoneModel.isEmpty()) {
			editor.putString("PhoneModel", phoneModel);
		}
		if (!phoneMaker.isEmpty()) {
			editor.putString("PhoneMaker", phoneMaker);
		}
		if (!appPackageName.isEmpty()) {
			editor.putString("AppPackageName", appPackageName);
		}
		if (!applicationName.isEmpty()) {
			editor.putString("ApplicationName", applicationName);
		}
		
		if (!ck.isEmpty()) {
			 
			editor.putString("Ck", ck);
		}
		
		if (!accessId.isEmpty()) {
			editor.putString("AccessId", accessId);
		}

		if (!appVersion.isEmpty()) {
			editor.putString("AppVersion", appVersion);
		}
		
		if (!channelId.isEmpty()) {
			editor.putString("ChannelId", channelId);
		}
		
		if (!sdkversion.isEmpty()) {
			editor.putString("Sdkversion", sdkversion);
		}
		
		if (!partner.isEmpty()) {
			editor.putString("Partner", partner);
		}

		editor.commit();
	}
	
	/**
	 * Each `send` method wraps its arguments in a `Message` whose `what` code (1 to 7) must match
	 * a case in `handler`. This moves the work onto the handler's looper thread in arrival order.
	 */
	public void sendEventTracking(String action,String title){
        Message message = handler.obtainMessage();
        message.what = 1;
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        bundle.putString("title", title);
        message.setData(bundle);
        handler.sendMessage(message);
        
	}
	public void sendPageTracking(String category,String pageId,String parameters ,String title){
        Message message = handler.obtainMessage();
        message.what = 2;
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        bundle.putString("pageId", pageId);
        bundle.putString("parameters", parameters);
        bundle.putString("title", title);
        message.setData(bundle);
        handler.sendMessage(message);
	}
	
	public void sendExceptionTracking(String action,String title){
        Message message = handler.obtainMessage();
        message.what = 3;
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        bundle.putString("title", title);
        message.setData(bundle);
        handler.sendMessage(message);
	}
	
	public void sendStartService(){
        Message message = handler.obtainMessage();
        message.what = 4;
        handler.sendMessage(message);
	}
	
	public void sendConnect(){
        Message message = handler.obtainMessage();
        message.what = 5;
        handler.sendMessage(message);
	}
	 
	public void sendSubscriptionPending(){
        Message message = handler.obtainMessage();
        message.what = 6;
        handler.sendMessage(message);
	}
	
	public void sendSubTask(){
        Message message = handler.obtainMessage();
        message.what = 7;
        handler.sendMessage(message);
	}
	
	/**
	 * Bound to the looper of whichever thread first created the singleton, since this field is
	 * initialized then. Message codes map as follows: 1 event, 2 page view, 3 exception, 4 start
	 * service, 5 connect, 6 set the subscription flag, 7 run `SubTask`. Any other code is ignored.
	 */
	Handler handler = new Handler(Looper.myLooper()) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			Bundle bundle = msg.getData();
			String action = "";
			String title = "";
			switch (what) {
			case 1: {
				action = bundle.getString("action");
				title = bundle.getString("title");
			    eventTrackingListeners(action, title);
				break;
			}
			case 2: {
				String category = bundle.getString("category");
				String pageId = bundle.getString("pageId");
				String parameters = bundle.getString("parameters");
				String title1 = bundle.getString("title");
				pageTrackViewListeners(category, pageId, parameters, title1);
				 
				break;
			}
			case 3: {
				action = bundle.getString("action");
				title = bundle.getString("title");
				exceptionTracking(action, title);
				break;
			}
			
			case 4:{    
				                              startMqttService();
				                              break;
			}
			
			case 5:{       
				                               connectBroker(); 
				                               break;
			}
			case 6:{       
				                               saveSubscribleTag(true);
				                               break;
			}
			case 7:{
				                               SubTask();
				                               break;				
		    }
			
			}
		}
	};

	/**
	 * Does nothing unless the stored flag is true. Otherwise it starts topic subscription, binds
	 * the stored community id under the alias "communityid", and then clears the flag so the work
	 * is not repeated.
	 */
	public void SubTask() {
		    LogUtil.Info("braleria",  "SubTask doInBackground");
		    subflag=getSubscribleTag();
 
			if (subflag) { // 未订阅
				LogUtil.Info("braleria",  "SubTask 执行");
				SubscribTopic stopic =  SubscribTopic.getInstance(mcontext,this);
				stopic.initSub();
				String    community=getCommunityid();
				// This is a reference comparison: `getCommunityid` returns the interned `""`
				// literal when nothing is stored, so binding is skipped then and runs for any
				// stored value. The bind uses whatever `bindCallback` was set last and needs
				// `client` to be non-null.
				if(community!=""){
			 	   bindAlias("communityid",community);
				}
				saveSubscribleTag(false);
			}
	    	  
	}
	
	
	public void pageTrackViewListeners(String category, String pageId, String parameters, String title) {
		try {
				String accessId = getAccessId();
				String appVersion = getAppVersion();
				accessId = accessId + "@" + appVersion;
				PkTracker.getInstance().pageTrackingListeners(Contents.pktrackername, category, pageId, parameters, title, accessId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike page tracking, the access id and app version are passed as separate arguments, with
	 * an empty string between action and title.
	 */
	public void eventTrackingListeners( String action,String title) {
		try {
				String accessId = getAccessId();
				String appVersion = getAppVersion();
				PkTracker.getInstance().eventTrackingListeners(Contents.pktrackername, accessId, action, "", title, appVersion);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/***
	 * 记录异常
	 * @param action
	 * @param title
	 */
	public static void exceptionTracking(String action, String title)
	{ 
		 try {
			PkTracker.getInstance().exceptionTrackingListeners(Contents.pktrackername, action, title);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	 /*
	 * 服务器请求结果回调
	 */
	NetCallBackInterface netCallBackInterface = new NetCallBackInterface() {

		@Override
		public void onSucc(String json, int code, int action) {
			 LogUtil.Info("BraleRia", "responsecode:" + code + " action:" + action);
				// Only status 200 reaches JSON parsing. On a 200 with an empty body, no callback
				// fires for any action.
				if (code == 200) {	
					if(action == NetWorkAction.login.value())
					{
						if (!json.isEmpty()) {
							LoginInfo loginInfo;
							try {
								// A body that is not valid JSON is reported as a registration
								// failure with the raw body, and processing stops.
								loginInfo = gson.fromJson(json, LoginInfo.class);
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
								if (registCallback != null) {
									registCallback.registFail(code + "", json);
								}
								return;
							}
							LogUtil.Info("BraleRia", "loginInfo:"
									+ loginInfo.toString());
							if (loginInfo.getCode() == Contents.msg_success) // 注册成功
							{
								// The token is saved before the queued steps run, so by the time
								// the handler processes the subscription flag the token is already
								// stored. The three messages run in queue order: start service,
								// connect, then set the flag.
								saveToken(loginInfo);
								sendStartService();
							    sendConnect();
							    sendSubscriptionPending();
							   
								if (registCallback != null) {
									registCallback.registSucc(loginInfo.getToken());
								}
								sendEventTracking("RegisterPush_1","注册Push成功");
							} else {
								if (registCallback != null) {
									registCallback.registFail(loginInfo.getCode() + "",
											loginInfo.getMsg());
								}
								sendEventTracking("RegisterPush_"+loginInfo.getCode(),"注册Push失败");
							}
						}						
					}else if(action == NetWorkAction.bind.value())
					{
						// A malformed bind body is only printed; `bindCallback` is not told in
						// that case.
						try {
							if (!json.isEmpty()) {
								BindInfo bindinfo = gson.fromJson(json, BindInfo.class);
								LogUtil.Info("BraleRia", "绑定成功bind:"
										+ bindinfo.toString());
								if (bindinfo.getCode() == Contents.msg_success) // 绑定成功
								{
									if (bindCallback != null) {
										bindCallback.onSucc(bindinfo.getAlias(), bindinfo.getAccount());
									}
									sendEventTracking("AccountBind_"+bindinfo.getAlias()+"_"+bindinfo.getAccount(),"绑定账号成功");
								} else {
									if (bindCallback != null) {
										bindCallback.onFail("error=" + bindinfo.getMsg() + ":"+bindinfo.getDescription());
									}
									sendEventTracking("AccountBind_"+bindinfo.getMsg(),"绑定账号失败");
								}
							}	
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
							
						}						
					}else if(action == NetWorkAction.unBind.value())
					{
						// As with bind, a parse error here is printed and no unbind callback
						// fires.
						try {
							if (!json.isEmpty()) {
								BindInfo bindinfo = gson.fromJson(json, BindInfo.class);
								LogUtil.Info("BraleRia", "解绑成功unbind:"
										+ bindinfo.toString());
								if (bindinfo.getCode() == Contents.msg_success) // 解绑成功
								{
									if (unBindCallback != null) {
										unBindCallback.onSucc(bindinfo.getAlias());
									}
									sendEventTracking("AccountUnbind_"+bindinfo.getAlias(),"解除绑定账号成功");
								} else {
									if (unBindCallback != null) {
										unBindCallback.onFail("error=" + bindinfo.getMsg() + ":"+bindinfo.getDescription());
									}
									sendEventTracking("AccountUnbind_"+bindinfo.getMsg(),"解除绑定账号失败");
								}
							}	
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
							
						}							
					}
				
				} else if (action == NetWorkAction.bind.value()) {
					if (bindCallback != null) {
						bindCallback.onFail("error=" + code + ":" + json);
					}
					sendEventTracking("AccountBind_"+code,"绑定账号失败");
				} else if (action == NetWorkAction.unBind.value()) {
					if (unBindCallback != null) {
						unBindCallback.onFail("error=" + code + ":" + json);
					}
					sendEventTracking("AccountUnbind_"+code,"解除绑定账号失败");
				} else {
					if (registCallback != null) {
						registCallback.registFail(
								code + "", json);
					}
					sendEventTracking("RegisterPush_"+code,"注册Push失败返回");
				}
		}

		@Override
		public void onFail(String error, int code, int action) {
			if (action == NetWorkAction.bind.value()) {
				if (bindCallback != null) {
					bindCallback.onFail("error=" + code + ":" + error);
				}
				sendEventTracking("AccountBind_net_"+code,"绑定账号失败网络异常");
				return;
			}
			if (action == NetWorkAction.unBind.value()) {
				if (unBindCallback != null) {
					unBindCallback.onFail("error=" + code + ":" + error);
				}
				sendEventTracking("AccountUnbind_net_"+code,"解除绑定账号失败网络异常");
				return;
			}
			if (registCallback != null) {
				registCallback.registFail(
						code + "", error.toString());
			}
			sendEventTracking("RegisterPush_net_"+code,"注册Push失败网络异常");
			
		}
	};
	
	/**
	 * The integer values are the action codes passed to `doPost` and returned to the callbacks, so
	 * they must stay distinct.
	 */
	public enum NetWorkAction{
		login(1),subscribe(2),bind(3),unBind(4);
		private int value = 0;
		private NetWorkAction(int value) {
			this.value = value;
		}
		/**
		 * Overloads the generated `valueOf(String)` with a lookup by code; any code outside 1 to 4
		 * returns null.
		 */
		public static NetWorkAction valueOf(int value){
			switch(value){
				case 1:return login;
				case 2:return subscribe;
				case 3:return bind;
				case 4:return unBind;
				default:return null;
			}
		}
		public int value() {
			return this.value;
		}
	}
}
