/*
 * Wraps one shared OkHttp client for blocking and background requests. A lazily created single
 * instance keeps a Context for SharedPreferences access. The welcome fetch parses a JSON object
 * and passes its ad switch, id, link and picture fields to Welcome's save methods. The channel
 * fetch compares the response's lasttime with the value stored under "lasttime" in the
 * "tomnewschannel" preferences. When an update is due, it turns the channel array into ChannelItem
 * objects, hands them to ChannelManage.updateAllChannel and then stores the new time. Both fetches
 * do their parsing inside OkHttp callbacks, off the calling thread.
 */
package com.norvavel.tomnews.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.norvavel.tomnews.activity.Welcome;
import com.norvavel.tomnews.app.AppApplication;
import com.norvavel.tomnews.grid.bean.ChannelItem;
import com.norvavel.tomnews.grid.bean.ChannelManage;
import com.norvavel.tomnews.tool.DateTools;
import com.norvavel.tomnews.tool.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkManage {

	private static NetworkManage mNetworkManage;
	private Handler mHandler;
	private Context mContext;

	/**
	 * One client serves both the static and the instance methods, so they share its connection
	 * pool and dispatcher.
	 */
	private static final OkHttpClient mOkHttpClient = new OkHttpClient();

	public static Response execute(Request request) throws IOException {
		// Blocks the calling thread until the response arrives. The caller receives the open
		// Response.
		return mOkHttpClient.newCall(request).execute();
	}

	public static void enqueue(Request request, Callback responseCallback) {
		mOkHttpClient.newCall(request).enqueue(responseCallback);
	}

	public static void enqueue(Request request) {
		// The result is discarded: failures and responses are both ignored.
		mOkHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {

			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {

			}
		});
	}

	private NetworkManage(Context context) {
		mContext = context;
	}

	/**
	 * Synchronized, so only one instance is created. The context from the first call is kept and
	 * later contexts are ignored.
	 */
	public synchronized static NetworkManage getInstance(Context context) {
		if (mNetworkManage == null) {
			mNetworkManage = new NetworkManage(context);
		}
		return mNetworkManage;
	}

	public void updateWelcomeFromNetwork(String url) throws IOException {
		Request request = new Request.Builder().url(url).build();
		// Returns at once; the JSON is handled on OkHttp's callback thread.
		mOkHttpClient.newCall(request).enqueue(new Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
				LogUtil.e("NetworkManage","欢迎页更新访问接口失败："+e);}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// A non-success status closes the response and throws inside the callback, so no
				// welcome settings are saved.
				if (!response.isSuccessful()) {
					response.close();
					throw new IOException("Unexpected code " + response);
				}
				
				String json = response.body().string();
				handlewelcomejson(json);
				
			}
		});
	}
	public void updateChannelFromNetwork(String url) throws IOException {
		Request request = new Request.Builder().url(url).build();
		mOkHttpClient.newCall(request).enqueue(new Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
				LogUtil.e("NetworkManage","频道更新访问接口失败："+e);
				
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// As with the welcome fetch, a failed status stores nothing and leaves the channel
				// table unchanged.
				if (!response.isSuccessful()) {
					response.close();
					throw new IOException("Unexpected code " + response);
				}else{
					LogUtil.i("NetworkManage","频道更新访问接口成功："+response.toString());
					String json = response.body().string();
					handlechanneljson(json);
				}
			}
		});
	}
	
	/**
	 * Returns "" when no time has been saved, which handlechanneljson treats as an update being
	 * due.
	 */
	public String getChanneltime(){
		SharedPreferences prefs = mContext.getSharedPreferences("tomnewschannel", 0);
		return prefs.getString("lasttime", "");
	}
	private void handlechanneljson(String json){
		JSONArray  channel=null;
		String lasttime = "";
		boolean upchanneltime = false;
		// An empty body does nothing. Invalid JSON is printed and dropped.
		if (!json.isEmpty()) {

			JSONObject resultJson = null;
			try {
				resultJson = new JSONObject(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (resultJson == null) {
				return;
			}
			// Keys are trimmed and compared without case, and only "lasttime" and "channel" are
			// picked up.
			Iterator<String> it = resultJson.keys();
			while (it.hasNext()) {
				String key = it.next();
				LogUtil.i("NetworkManage", "key:" + key);
				if(key.trim().equalsIgnoreCase("lasttime")){
					lasttime = resultJson.optString("lasttime");
				}
				if(key.trim().equalsIgnoreCase("channel")){
					channel = resultJson.optJSONArray("channel");
				}
			}
			if(lasttime!=null){
				String oldtime = getChanneltime();
				if (oldtime.isEmpty()) {
					upchanneltime = true;
					LogUtil.i("NetworkManage","查询频道更新日期:空");
				} else {
					// A result of 1 triggers the update, -1 is logged as an error, and any other
					// value leaves the channels unchanged.
					int t = DateTools.compareDateTime(oldtime, lasttime);
					if (t == 1) {
						upchanneltime = true;
						LogUtil.i("NetworkManage","查询频道更新日期:"+oldtime+"/"+lasttime+"="+t);
					}else if(t== -1){
						LogUtil.i("NetworkManage","查询频道更新日期:error:"+oldtime+"/"+lasttime+"="+t);
					}else{
						LogUtil.i("NetworkManage","查询频道更新日期:"+oldtime+"/"+lasttime+"="+t);
					}
				}
			}
			if(upchanneltime){
				LogUtil.i("NetworkManage","查询频道更新:更新");
				// channel may still be null here if the response had no channel key; getChannel
				// then does nothing and the time is not saved.
				getChannel(channel,lasttime);
			}else{
				LogUtil.i("NetworkManage","查询频道更新:不更新");
			}
		}
	}
	
	public void getChannel(JSONArray channel,String lasttime){
		List<ChannelItem> cList = new ArrayList<ChannelItem>();
		if(channel!=null){
			// Only entries whose cid parses as an integer are kept; others are logged and skipped.
			// Example: cids "1", "x" and "5" give a list of two. Order and selected flags are left
			// for updateAllChannel to assign.
			for(int i=0;i<channel.length();i++){
				ChannelItem item = new ChannelItem();
				JSONObject mJson = channel.optJSONObject(i);
				String cid = mJson.optString("cid");
				String cname = mJson.optString("cname");
		        String curl = mJson.optString("curl");
		        try{
			        item.setId(Integer.valueOf(cid));
					item.setName(cname);
					item.setUrl(curl);
					
					cList.add(item);
					LogUtil.i("NetworkManage","该频道更新："+"id-"+cid+"，name-"+cname+",url-"+curl);
					
				}catch(NumberFormatException e){
					LogUtil.e("NetworkManage","该频道ID转型错误："+e.getMessage());
					LogUtil.e("NetworkManage","该频道不更新："+"id-"+cid+"，name-"+cname+",url-"+curl);
				}
			}
			LogUtil.i("NetworkManage","频道数据更新");
			ChannelManage.getManage(AppApplication.getApp().getSQLHelper())
			.updateAllChannel(cList);
			// The time is saved only after updateAllChannel returns, so an exception there keeps
			// the old time and a later fetch compares again.
			saveChanneltime(lasttime);
			LogUtil.i("NetworkManage","频道更新日期："+lasttime);
		}
	}
	public void saveChanneltime(String time){
		SharedPreferences prefs = mContext.getSharedPreferences(
				"tomnewschannel", 0);
		SharedPreferences.Editor editor = prefs.edit();
		// A null or empty time is not written, but commit still runs.
		if(time!=null&&!time.isEmpty()){
			editor.putString("lasttime", time);
		}
		editor.commit();
	}
	
	private void handlewelcomejson(String json){
		if (!json.isEmpty()) {

			JSONObject resultJson = null;
			try {
				resultJson = new JSONObject(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (resultJson == null) {
				return;
			}
			// A missing adid, adurl or picurl is null and keeps the stored value.
			String adswitch = resultJson.optString("adswitch");
			//yes ,no
			String adid = resultJson.optString("adid", null);
			String adurl = resultJson.optString("adurl", null);
			String picurl = resultJson.optString("picurl", null);
			
			// optString without a fallback returns "" for a missing key. Values other than yes or
			// no change no setting but are still logged.
			if(adswitch!=null){
				if(adswitch.equalsIgnoreCase("yes")){
					Welcome.saveADTag(true,mContext);
				}else if(adswitch.equalsIgnoreCase("no")){
					Welcome.saveADTag(false,mContext);
				}
				LogUtil.i("NetworkManage","查询欢迎页广告更新:更新adswitch--"+adswitch);
			}
			if(adid!=null){
				Welcome.saveADid(adid,mContext);
				LogUtil.i("NetworkManage","查询欢迎页广告更新:更新adid--"+adid);
			}
			if(adurl!=null){
				Welcome.saveADurl(adurl,mContext);
				LogUtil.i("NetworkManage","查询欢迎页广告更新:更新adurl--"+adurl);
			}
			if(picurl!=null){
				Welcome.saveADpic(picurl,mContext);
				LogUtil.i("NetworkManage","查询欢迎页广告更新:更新picurl--"+picurl);
			}
		}
	}
}
