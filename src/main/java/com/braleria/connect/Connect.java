/*
 * Opens the push connection to an MQTT broker. It reads the token, address and credentials from
 * the "pushdata" shared preferences, falling back to the Contents defaults, then builds fresh
 * connect options and an MqttAndroidClient that uses the token as its client id. The constructor
 * puts context, callback and BraleRia into static fields that every instance shares, so start() or
 * startMqttAndroidClient() must follow construction. Connect results go to the PushCallback and
 * the BraleRia instance, which keeps the client and updates connectstate. subscribe() works only
 * after BraleRia reports a connected client.
 */
package com.braleria.connect;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.braleria.BraleRia;
import com.braleria.info.Contents;
import com.braleria.interfaceClass.PushCallback;
import com.braleria.logj.Loger;
import com.braleria.tool.LogUtil;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttSecurityException;

public class Connect {
	private static Context context;
	private static BraleRia braleria;
	private static MqttConnectOptions conOpt;
	private static String token;
	private static PushCallback pushReceiver;
	private String clientId = "";
	private String errorMessage ="";
	private String ip;
	private String port;
	private String username;
	private String password;
	/**
	 * Returns the callback from the most recently constructed Connect, or null if no Connect has
	 * been built yet.
	 */
	public static PushCallback getPushCallback(){
		if(pushReceiver!=null){
			return pushReceiver;
		}else{
			return null;
		}
	}
	@SuppressWarnings("static-access")
	public Connect(Context context,PushCallback pushReceiver,BraleRia braleria) {
		this.braleria = braleria;
		this.context = context;
		this.pushReceiver = pushReceiver;
	}
	/**
	 * Loads all five stored values into fields and returns true only when every one is non-empty;
	 * the token it read is kept even when it returns false.
	 */
	private boolean getData(){
		SharedPreferences settings = context.getSharedPreferences("pushdata",Context.MODE_PRIVATE);
		token = settings.getString("token", "");
		ip = settings.getString("ip", "");
		port = settings.getString("port", "");
		username = settings.getString("username", "");
		password = settings.getString("password", "");
		if(isStringEmpty(token)|| isStringEmpty(ip) || isStringEmpty(port) || isStringEmpty(username) || isStringEmpty(password)){
			return false;
		}else{
			return true;
		}
	}
	/**
	 * 检验字符串是否为null或者空串
	 * */
	private boolean isStringEmpty(String string){
		return TextUtils.isEmpty(string) || string.equals("");
	}
	/**
	 * If any stored value is missing, all four address and credential fields are replaced by the
	 * Contents defaults, but the token keeps whatever was read, possibly empty.
	 */
	private String addressInit(){
		if(!getData()){
			ip = Contents.ip_emqtt;
			port = Contents.port_emqtt;
			username = Contents.username_emqtt;
			password = Contents.password_emqtt;
			LogUtil.Info("Connect", "注册信息丢失，使用本地信息");
		}
		// 每次按当前的用户名和密码重建
		buildConnectOptions();
		return null;
	}
	
	/**
	 * Any MqttException from building the client is caught and printed here, so BraleRia keeps its
	 * previous client in that case.
	 */
	public void start() throws MqttException{
		LogUtil.Info("Connect", "startconnect");
		try {
			braleria.setMqttAndroidClient(startMqttAndroidClient());
		} catch (MqttException e) {
			e.printStackTrace();
		}
	}
	private void buildConnectOptions(){
		conOpt = new MqttConnectOptions();
		conOpt.setConnectionTimeout(10);// 秒
		conOpt.setKeepAliveInterval(Contents.defaultKeepAlive);
		// 没有token时由broker分配client id，这只在clean session下允许
		conOpt.setCleanSession(isStringEmpty(token));
		conOpt.setUserName(username);
		conOpt.setPassword(password.toCharArray());
	}
	public MqttAndroidClient startMqttAndroidClient() throws MqttException {
		addressInit();
		String uri = "tcp://" + ip + ":" + port;
		LogUtil.Info("Connect", "uri:" + uri);

		MqttAndroidClient client = new MqttAndroidClient(context, uri, token);
		// A client that already reports connected is returned as is, without callbacks or a new
		// connect.
		if (client.isConnected()) {
			return client;
		}
		// 设置接收通知回调
		client.setCallback(new MqttCallbackHandler(context, pushReceiver));
		client.setTraceCallback(new MqttTraceCallback());
		try {
			
			// connect is asynchronous: the client is returned at once, and the outcome arrives
			// later in this listener.
			client.connect(conOpt, null ,new IMqttActionListener() {
				
				@Override
				public void onSuccess(IMqttToken asyncActionToken) {
					BraleRia.connectstate = 1;
					// The id comes from the token rather than the field, so a broker-assigned id
					// is what reaches onLoginSucc.
					clientId = asyncActionToken.getClient().getClientId();
					LogUtil.Info("Connect", "connect succ" + clientId);
					pushReceiver.onLoginSucc(clientId);
					braleria.sendEventTracking("ConnectBroker_1", "连接Broker成功");
					braleria.sendSubTask();
					LogUtil.Info("Connect", "连接Broker成功");
				}
				
				@Override
				public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
					BraleRia.connectstate = 0;
					clientId = asyncActionToken.getClient().getClientId();
					errorMessage = exception.getMessage();
					LogUtil.Info("Connect", "connect fail" + clientId + errorMessage);
					pushReceiver.onLoginfail(clientId, errorMessage);
					braleria.sendEventTracking("ConnectBroker_0", "连接Broker失败");
					LogUtil.Info("Connect", "连接Broker失败");
				}
			});
			
		} catch (MqttException e) {
			BraleRia.connectstate = 0;
			LogUtil.Info("Connnect MqttException", getClass().getCanonicalName(),e);
			Loger.getLoger().info("push Receiver>>>>>>>>>>>connect error："+e.getMessage());
			braleria.sendEventTracking("ConnectBroker_e_"+ getClass().getCanonicalName(), "连接Broker异常:"+e.getMessage());
			pushReceiver.onError("connect error:"+e.getMessage());
		}
		return client;
	}
	/**
	 * The result of the subscribe is only logged; a missing client shows a toast and stops before
	 * any subscribe.
	 */
	public void subscribe(String msgTopic){
		try {
			MqttAndroidClient client = braleria.getConnectedClient();
			if (client == null) {
				Toast.makeText(context, "还没有链接上，请稍后", Toast.LENGTH_LONG).show();
				return;
			}
			client.subscribe(msgTopic, Contents.defaultQos, null, new IMqttActionListener() {
				
				@Override
				public void onSuccess(IMqttToken asyncActionToken) {
					LogUtil.Info("Connect", "subscribe succ" + asyncActionToken.getTopics());
				}
				
				@Override
				public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
					LogUtil.Info("Connect", "subscribe fail" + asyncActionToken.getException().getMessage() + exception.getMessage());
				}
			});
		} catch (MqttSecurityException e) {	
			Log.e(getClass().getCanonicalName(), "Failed to subscribe to" + msgTopic, e);
		} catch (MqttException e) {
			Log.e(getClass().getCanonicalName(), "Failed to subscribe to" + msgTopic, e);
		}
	}
}
