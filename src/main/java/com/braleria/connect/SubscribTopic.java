/*
 * Manages MQTT topic subscriptions through the client that BraleRia supplies, and records them in
 * SharedPreferences. Each subscribe, unsubscribe or publish method first asks BraleRia for its
 * connected client, shows a toast and returns if there is none, then hands the topics and the
 * caller's listener to the Paho client. Default topics are built from BraleRia's access id, token,
 * channel, version, sdk version or partner, while user topics are added one at a time; initSubAll
 * subscribes both groups. getInstance must run before any instance method, since every method
 * reads the static context and BraleRia it sets.
 */
package com.braleria.connect;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.braleria.BraleRia;
import com.braleria.info.Contents;
import com.braleria.tool.LogUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttPersistenceException;

/**
 * Singleton around BraleRia's connected MQTT client. User topics are kept in the "pushdatatopic"
 * preferences under "topicset", and default topics in "pushdatadefaulttopic" under "type0" to
 * "type5".
 */
public class SubscribTopic {

	/**
	 * Overwritten from BraleRia at the start of each operation before any use, so its value
	 * between calls is never read.
	 */
	private MqttAndroidClient client;
	private static SubscribTopic subscribTopic;
	private static Context mcontext;
	/**
	 * Reset to false at the start of initSub and set by that method's listener, true on success
	 * and false on failure.
	 */
	private boolean subflag = false;
	private static BraleRia mtompush;

	/**
	 * Every call replaces the static context and BraleRia, even when the instance already exists.
	 * All methods use the latest values.
	 */
	public static SubscribTopic getInstance(Context context, BraleRia braleria) {
		mcontext = context;
		mtompush = braleria;
		if (subscribTopic == null) {
			subscribTopic = new SubscribTopic();
		}
		return subscribTopic;
	}

	public void publish(String topic, MqttMessage message,
			IMqttActionListener callBack) {
		// The client is fetched again on each call. Null means BraleRia is not ready, and then only
		// a toast is shown and callBack is never invoked.
		client = mtompush.getConnectedClient();
		if (client == null) {
			Toast.makeText(mcontext, "还没初始化tompush不能订阅", Toast.LENGTH_LONG)
					.show();
			return;
		}
		try {
			LogUtil.Info("tag", "tompush发布信息:" + message);
			// The message is sent with no user context; exceptions thrown by the call are only
			// printed.
			client.publish(topic, message, null, callBack);
		} catch (MqttPersistenceException e) {

			e.printStackTrace();
		} catch (MqttException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Sends all topics in one request, each at Contents.defaultQos, with the context as user
	 * context; unlike subscribe, nothing is added to the stored topicset. A null array throws
	 * NullPointerException at topics.length.
	 */
	public void subscribeSet(String[] topics, IMqttActionListener callBack) {
		int[] Qos = new int[topics.length];
		for (int i = 0; i < topics.length; i++) {
			Qos[i] = Contents.defaultQos;
		}
		client = mtompush.getConnectedClient();
		if (client == null) {
			Toast.makeText(mcontext, "TomPush未初始化不能订阅", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			client.subscribe(topics, Qos, mcontext, callBack);
		} catch (MqttException e) {

			e.printStackTrace();
		}

	}

	/**
	 * Unlike the single-topic unsubscribe with a listener, the stored topicset is left as it is.
	 */
	public void unsubscribeSet(String[] topics, IMqttActionListener callBack) {
		client = mtompush.getConnectedClient();
		if (client == null) {
			Toast.makeText(mcontext, "TomPush未初始化不能取消订阅", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			client.unsubscribe(topics, mcontext, callBack);
		} catch (MqttException e) {

			e.printStackTrace();
		}

	}

	public void subscribe(String topic, IMqttActionListener callBack) {
		client = mtompush.getConnectedClient();
		if (client == null) {
			Toast.makeText(mcontext, "TomPush未初始化不能订阅", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			client.subscribe(topic, Contents.defaultQos, null, callBack);
			// The topic is saved as soon as the request is sent, without waiting for callBack; an
			// MqttException from subscribe skips the save.
			saveSubscribeTopic(topic);
		} catch (MqttException e) {

			e.printStackTrace();
		}
	}

	public void unsubscribe(String topic, IMqttActionListener callBack) {
		client = mtompush.getConnectedClient();
		if (client == null) {
			Toast.makeText(mcontext, "TomPush未初始化不能取消订阅", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			client.unsubscribe(topic, null, callBack);
			// Removed from topicset as soon as the request is sent; an MqttException from
			// unsubscribe skips the removal.
			deleteSubscribeTopic(topic);
		} catch (MqttException e) {

			e.printStackTrace();
		}
	}

	/**
	 * 这个函数不提供回调
	 * 
	 * @param topic
	 */
	public void unsubscribe(String topic) {
		client = mtompush.getConnectedClient();
		if (client == null) {
			Toast.makeText(mcontext, "TomPush未初始化不能取消订阅", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			client.unsubscribe(topic);
		} catch (MqttException e) {
			e.printStackTrace();
			return;
		}
		// This variant leaves the stored topicset untouched and reports through sendEventTracking
		// once unsubscribe was sent.
		String msg = "TopicUnsubscribe_" + topic;
		mtompush.sendEventTracking(msg, "取消订阅");

	}

	/**
	 * Builds six default topics from trimmed BraleRia values; for example accessId "a", token "t"
	 * and channel "c" give "a/t/+", "a/c@channel/+" and "a/+". Since subflag is set to false
	 * first, the result is true only if the success listener has already run when the method
	 * returns.
	 */
	public boolean initSub() {
		// 清空之前订阅的默认主题
		subflag = false;
		// Always six entries, with "" for any slot never saved; such a slot has nothing to cancel.
		String[] deidlist = getDefaultSub();
		String[] idlist = new String[6];// 订阅主题
		String token = mtompush.getToken().trim();
		String accessId = mtompush.getAccessId().trim();
		String channel = mtompush.getChannelId().trim();
		String appversion = mtompush.getAppVersion().trim();
		String sdkversion = mtompush.getSdkversion().trim();

		token += "/";// 订阅 token相关消息
		accessId += "/";// 订阅 资源id相关消息
		channel += "@channel/";// 订阅 渠道相关消息
		appversion += "@version/";// 订阅 版本相关消息
		sdkversion += "@sdkversion/";// 订阅 sdk版本相关消息
		idlist[0] = accessId + token + "+";
		idlist[1] = accessId + channel + "+";
		idlist[2] = accessId + appversion + "+";
		idlist[3] = accessId + channel + appversion + "+";
		idlist[4] = accessId + "+";// 订阅所有
		idlist[5] = accessId + sdkversion + "+";// 订阅 sdk版本相关消息

		IMqttActionListener subCallBack = new IMqttActionListener() {

			@Override
			public void onSuccess(IMqttToken asyncActionToken) {
				subflag = true;
				LogUtil.Info("SubscribTopic", "subscribeSet succ" + asyncActionToken.getTopics());
				mtompush.sendEventTracking("TopicSubscribe_1","默认订阅成功");
				

			}

			@Override
			public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
				subflag = false;
				LogUtil.Info("SubscribTopic", "subscribeSet fail"
						+ asyncActionToken.getException().getMessage() + exception.getMessage());
				mtompush.sendEventTracking("TopicSubscribe_0","默认订阅失败");

			}
		};
		subscribeSet(idlist, subCallBack);
		// 取消之前的订阅
		for (int i = 0; i < 6; i++) {
			// Only a stored topic that differs from the new one in the same slot is cancelled, so
			// an unchanged topic stays subscribed; this unsubscribe variant leaves topicset as it
			// is.
			if (!deidlist[i].isEmpty() && !deidlist[i].equals(idlist[i])) {
				unsubscribe(deidlist[i]);
			}
		}
		// 保存新订阅的默认值
		setDefaultSub(idlist);

		return subflag;
	}

	/**
	 * Subscribes the six defaults, then, when topicset holds any topics, subscribes them in a
	 * second request, so callBack is passed to both requests. The null check covers
	 * getSubscribeTopic returning null when no set was ever stored.
	 */
	public void initSubAll(IMqttActionListener callBack) {
		initSub(callBack);// 订阅默认的
		Set<String> topics = getSubscribeTopic();
		if (topics != null && !(topics.isEmpty())) {
			String[] sets = new String[topics.size()];
			Iterator<String> it = topics.iterator();
			int i = 0;
			while (it.hasNext()) {
				sets[i] = it.next();
				i++;
			}
			subscribeSet(sets, callBack);
		}

	}

	/**
	 * Unlike initSub(), access id, channel and version are not trimmed, slot 5 is the partner
	 * topic, and no earlier default is cancelled. For example accessId "a", channel "c" and
	 * version "2" give slot 3 "a/c@channel/2@version/+".
	 */
	public void initSub(IMqttActionListener callBack) {// 自动订阅默认的tom盒子消息
		String[] idlist = new String[6];// 订阅主题
		String token = mtompush.getToken().trim();
		String accessId = mtompush.getAccessId();
		String channel = mtompush.getChannelId();
		String appversion = mtompush.getAppVersion();
		String partner = mtompush.getPartner();

		idlist[0] = accessId + "/" + token + "/+";
		idlist[1] = accessId + "/" + channel + "@channel/+";
		idlist[2] = accessId + "/" + appversion + "@version/+";
		idlist[3] = accessId + "/" + channel + "@channel/" + appversion
				+ "@version/+";
		idlist[4] = accessId + "/+";// 订阅所有
		idlist[5] = accessId + "/" + partner + "/+";// 订阅所有partner
		subscribeSet(idlist, callBack);
		// 保存新订阅的默认值
		for (int i = 0; i < 6; i++) {
			// The loop runs even when subscribeSet found no client and returned early.
			saveDefaultSub(i, idlist[i]);
		}
	}

	/**
	 * Rebuilds the same six topics as initSub(callBack) from the current BraleRia values,
	 * unsubscribes them in one request, then deletes keys type0 to type5.
	 */
	public void initSubCancel(IMqttActionListener callBack) {
		String[] idlist = new String[6];// 订阅主题
		String token = mtompush.getToken().trim();
		String accessId = mtompush.getAccessId();
		String channel = mtompush.getChannelId();
		String appversion = mtompush.getAppVersion();
		String partner = mtompush.getPartner();

		idlist[0] = accessId + "/" + token + "/+";
		idlist[1] = accessId + "/" + channel + "@channel/+";
		idlist[2] = accessId + "/" + appversion + "@version/+";
		idlist[3] = accessId + "/" + channel + "@channel/" + appversion
				+ "@version/+";
		idlist[4] = accessId + "/+";// 订阅所有
		idlist[5] = accessId + "/" + partner + "/+";// 订阅所有partner
		unsubscribeSet(idlist, callBack);
		// 删除默认订阅的记录
		for (int i = 0; i < 6; i++) {
			// Runs whether or not unsubscribeSet found a client.
			delDefaultSub(i, idlist[i]);
		}
	}

	/**
	 * 添加订阅主题的函数，不需要额外添加/+
	 * 
	 * @param topic
	 * @param callBack
	 */
	public void subscribeSetCall(String[] topic, IMqttActionListener callBack) {
		int[] Qos = new int[topic.length];
		for (int i = 0; i < topic.length; i++) {
			Qos[i] = Contents.defaultQos;

		}
		client = mtompush.getConnectedClient();
		if (client == null) {
			Toast.makeText(mcontext, "TomPush未初始化不能订阅", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			// The topics are sent unchanged, each at Contents.defaultQos, and are not stored in
			// topicset.
			client.subscribe(topic, Qos, mcontext, callBack);
		} catch (MqttException e) {

			e.printStackTrace();
		}

	}

	/*
	 * type:0 订阅token消息 type：1 订阅渠道类型消息（剥掉版本的） type：2订阅版本消息（剥掉渠道的）
	 * type：3 订阅渠道带版本消息 type：4订阅所有消息 type：5订阅partner消息
	 */
	public void defaultSubToken(IMqttActionListener callBack) {
		defaultSubscribe(0, callBack);
	}

	public void defaultSubChannel(IMqttActionListener callBack) {
		defaultSubscribe(1, callBack);
	}

	public void defaultSubVersion(IMqttActionListener callBack) {
		defaultSubscribe(2, callBack);
	}

	public void defaultSubChanelVersion(IMqttActionListener callBack) {
		defaultSubscribe(3, callBack);
	}
	
	public void defaultSubAll(IMqttActionListener callBack) {
		defaultSubscribe(4, callBack);
	}
	
	public void defaultSubPartner(IMqttActionListener callBack) {
		defaultSubscribe(5, callBack);
	}

	/*
	 * 默认订阅
	 * @param type：0：token相关的消息 1：渠道相关的消息
         * 2：版本相关的消息
	 * 3：渠道+版本相关的消息 4：所有
         * 5：指定partner
	 */

	private void defaultSubscribe(int type, IMqttActionListener callBack) {
		// The topic uses the same forms as initSub(callBack); for type 4 and accessId "a" it is
		// "a/+". A type outside 0 to 5 leaves topic as "", which is still subscribed and saved
		// under "type" plus that number.
		String token = mtompush.getToken().trim();
		String accessId = mtompush.getAccessId();
		String channel = mtompush.getChannelId();
		String appversion = mtompush.getAppVersion();
		String partner = mtompush.getPartner();

		String topic = "";
		switch (type) {
		case 0:
			topic = accessId + "/" + token + "/+";
			break;
		case 1:
			topic = accessId + "/" + channel + "@channel/+";
			break;
		case 2:
			topic = accessId + "/" + appversion + "@version/+";
			break;
		case 3:
			topic = accessId + "/" + channel + "@channel/" + appversion
					+ "@version/+";
			break;
		case 4:
			topic = accessId + "/+";// 订阅所有
			break;
                case 5:
                      topic = accessId + "/"+partner +"/+";

		// Case 5 falls through to here, and default only breaks, so its topic is kept.
		default:
			break;
		}
		client = mtompush.getConnectedClient();
		if (client == null) {
			Toast.makeText(mcontext, "TomPush未初始化不能订阅", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			client.subscribe(topic, Contents.defaultQos, null, callBack);
			// Stored as the default for its slot, which the next initSub() compares against when
			// deciding what to cancel.
			saveDefaultSub(type, topic);
		} catch (MqttException e) {

			e.printStackTrace();
		}
	}
         
	/**
	 * 
	 * @param topic
	 *            存储订阅的单条主题
	 */
	public void saveSubscribeTopic(String topic) {
		SharedPreferences preferences = mcontext.getSharedPreferences(
				"pushdatatopic", Context.MODE_PRIVATE);
		Set<String> datatopic = new HashSet<String>();
		if (preferences.contains("topicset")) {
			// 复制一份，直接修改返回的集合不会被保存
			datatopic = new HashSet<String>(preferences.getStringSet("topicset", null));
		}
		// Nothing is written when the topic is already present, so duplicates never reach the
		// stored set.
		if (!datatopic.contains(topic)) {
			SharedPreferences.Editor editor = preferences.edit();
			datatopic.add(topic);
			editor.putStringSet("topicset", datatopic);
			editor.commit();
		}
	}

	/**
	 * 
	 * @param topic
	 *            删除订阅的单条主题
	 */
	public void deleteSubscribeTopic(String topic) {
		SharedPreferences preferences = mcontext.getSharedPreferences(
				"pushdatatopic", Context.MODE_PRIVATE);
		Set<String> datatopic = new HashSet<String>();
		if (preferences.contains("topicset")) {
			// 复制一份，直接修改返回的集合不会被保存
			datatopic = new HashSet<String>(preferences.getStringSet("topicset", null));
			// Removing an absent topic leaves the set unchanged but it is still rewritten; with no
			// stored set nothing is written at all.
			datatopic.remove(topic);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putStringSet("topicset", datatopic);
			editor.commit();
		}
	}

	/**
	 * Returns the instance from getStringSet itself, which callers must not modify; null only when
	 * topicset was never written, while a set emptied by deletions comes back empty.
	 */
	public Set<String> getSubscribeTopic() {
		SharedPreferences preferences = mcontext.getSharedPreferences(
				"pushdatatopic", Context.MODE_PRIVATE);
		Set<String> datatopic = new HashSet<String>();
		if (preferences.contains("topicset")) {
			datatopic = preferences.getStringSet("topicset", null);
			return datatopic;
		} else {
			return null;
		}
	}

	/**
	 * Writes id under "type" plus type, so type 3 uses key "type3", the same key getDefaultSub
	 * reads.
	 */
	public void saveDefaultSub(int type, String id) {
		String mtype = "type" + type;
		SharedPreferences preferences = mcontext.getSharedPreferences(
				"pushdatadefaulttopic", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(mtype, id);
		editor.commit();
	}

	/**
	 * Removes the whole "type" plus type entry, so getDefaultSub reports "" for that slot
	 * afterwards.
	 */
	public void delDefaultSub(int type, String id) {
		String mtype = "type" + type;
		SharedPreferences preferences = mcontext.getSharedPreferences(
				"pushdatadefaulttopic", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove(mtype);
		editor.commit();
	}

	/*
	 * 默认订阅主题列表
	 */
	public String[] getDefaultSub() {
		String[] ids = new String[6];
		String[] type = new String[] { "type0", "type1", "type2", "type3",
				"type4" ,"type5"};
		SharedPreferences preferences = mcontext.getSharedPreferences(
				"pushdatadefaulttopic", Context.MODE_PRIVATE);
		for (int i = 0; i < 6; i++) {
			ids[i] = "";
			// The "" assigned first is the fallback when the key is absent.
			ids[i] = preferences.getString(type[i], ids[i]);
		}
		return ids;
	}

	/*
	 * 设置默认订阅主题列表
	 */
	public void setDefaultSub(String[] ids) {
		// Keys follow array indexes, so a shorter array leaves higher slots unchanged and a longer
		// one writes keys from type6 up, which getDefaultSub never reads.
		SharedPreferences preferences = mcontext.getSharedPreferences(
				"pushdatadefaulttopic", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		for (int i = 0; i < ids.length; i++) {
			editor.putString("type" + i, ids[i]);
		}
		editor.commit();
	}
         

	/**
	 * Looks up keys "0" to "5" in the defaults file and returns, keyed by that digit, only entries
	 * that exist and are not empty.
	 */
	public Map<String, String> getDefaultSubSet() {
		String[] type = new String[] { "0", "1", "2", "3", "4", "5" };
		Map<String, String> defaultmap = new HashMap<String, String>();
		SharedPreferences preferences = mcontext.getSharedPreferences(
				"pushdatadefaulttopic", Context.MODE_PRIVATE);
		for (int i = 0; i < 6; i++) {
			if (preferences.contains(type[i])) {
				String topic = preferences.getString(type[i], "");
				if (!topic.isEmpty()) {
					defaultmap.put(type[i], topic);
				}
			}
		}
		return defaultmap;
	}

	public void setDefaultSub(Map<String, String> defaultsub) {
		// Each map key is used unchanged as the preference key, all in one commit; stored keys
		// absent from the map are kept.
		SharedPreferences preferences = mcontext.getSharedPreferences(
				"pushdatadefaulttopic", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		Iterator<String> it = defaultsub.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			editor.putString(key, defaultsub.get(key));
		}
		editor.commit();
	}

}
