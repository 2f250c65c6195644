/*
 * Maps a site name to a Piwik site id and stores token strings in SharedPreferences.
 * getPktrackerSiteID first reads the "getpktrackersiteid" preferences, starting a network fetch of
 * the site list when the name has no usable entry, and then falls back to the Siteid table. The
 * fetch saves its match only when its callback runs, so the first lookup for a new name never sees
 * it. Tokens are kept in the separate "getpktrackertoken" file.
 */
package com.norvavel.pktracker;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.norvavel.network.HttpConnection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.piwik.sdk.tools.LogUtil;

/**
 * 统计组件对应siteid
 * 
 */
public class PktrackerSiteID {
	  protected static final int GUIUPDATEIDENTIFIER = 1000;
	  public static PktrackerSiteID pktrackerSiteID = null;
	  private static final String preferencesiteid = "getpktrackersiteid";
	  private static final String preferencetoken = "getpktrackertoken";
	  private static final int braleria = 9;
	  
	  private static final int pkgamezuan = 4;
	  /**
	   * Can be overridden by the pktracker.sitesurl system property, which is read once when the
	   * class loads.
	   */
	  private static String url = System.getProperty("pktracker.sitesurl", "http://push-stats.example/PushImplement/SitesManager.php");
	  private Handler handler;
	  private ProgressDialog dialog;
	  private static HttpClient mHttpClient;
	
	  
	  
	  /**
	   * For a name missing from preferences, the first call starts a fetch and returns the Siteid
	   * table's id. Once the callback has saved, say, 7, later calls return 7.
	   */
	  public static int getPktrackerSiteID(String siteName, Context mcontext){
		 
			int siteID = getNetSiteID(siteName, mcontext);	
			if(siteID == 0){
	
			    /**如果从服务器没有拉取到则放本地静态siteid**/
				siteID = getSiteID(siteName);
			}
		
	
			return siteID;
		}
	  
	/**
	 * Case-insensitive scan that takes the first match; returns 0 when none matches, including for
	 * a null name.
	 */
	public static int getSiteID(String siteName){
		   int siteID  = 0;
		   Siteid[] values = Siteid.values();	
		   for(Siteid siteid:values){
			   if(siteid.getName().equalsIgnoreCase(siteName)){
				   siteID = siteid.getId();
				   break;
			   }
		   }
		   return siteID;	
	   }
	
	  private static int getNetSiteID(String siteName, Context mcontext){
		   SharedPreferences settings;
		   int siteID  = 0;
		   try{
		    settings = mcontext.getSharedPreferences(preferencesiteid, Context.MODE_PRIVATE);
		   if(settings.contains(siteName)){

			   siteID  = settings.getInt(siteName, 0);

			   // A stored 0 starts another fetch but still returns 0.
			   if(siteID  == 0){
			   getAllSitesData(siteName, mcontext);
			   }
		   } else {
					 // getAllSitesData always returns 0; a result is only saved later by its
					 // callback.
					 siteID =  getAllSitesData(siteName, mcontext);	
		   }
		   }catch(Exception e){
		
			   // Errors such as a null context leave the result at 0.
			   e.printStackTrace();
		   }
		   return siteID;	
	   }
	   
	   /**
	    * Returns "" when the key is absent or reading failed.
	    */
	   public static String getToken(String Key, Context context){
		   String  token = "";
		   try{
		   SharedPreferences settings = context.getSharedPreferences(preferencetoken, Context.MODE_PRIVATE);
		   if(settings.contains(Key)){
			   token  = settings.getString(Key, null);
		   } 
		   }catch(Exception e){	
			   e.printStackTrace(); 
		   }
		
		   return token;	
	   }
	   
	   public static void saveToken(String Key, String Value, Context context){
		   SharedPreferences settings;
			settings = context.getSharedPreferences(preferencetoken, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit(); 
			editor.putString(Key, Value); 
			// commit writes synchronously before returning.
			editor.commit();
	   }
	   
	   
	   private static void saveSiteID(String siteName, int siteid, Context mcontext){
		   SharedPreferences settings;
			settings = mcontext.getSharedPreferences(preferencesiteid, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit(); 
			editor.putInt(siteName, siteid); 
			editor.commit();
	   }
	   private static int getAllSitesData(final String name, final Context mcontext)
	   {
		   
			LogUtil.w("PkTracker getTracker", "联网获取siteid");		
			List<NameValuePair> params = new ArrayList<NameValuePair>();
	
			// The request body is the single form field act=getAllSites.
			params.add(new BasicNameValuePair("act", "getAllSites"));

		
			HttpConnection httpConnection = new HttpConnection();
			
			// The site id arrives asynchronously and is only saved for later lookups.
			httpConnection.post(url, params, new HttpConnection.CallbackListener() {
					
					@Override
					public void callBack(String string) {
					
					JSONObject objList = null;

					int siteid = 0;
					
					
	

					try {
						LogUtil.v("PktrackerSiteID", "返回Json:" + string);
						if(string!=null){
						// Expects an object whose values are objects with "idsite" and "name".
						// "fail" or any other non-JSON text throws here, and nothing is saved.
						objList = new JSONObject(string);
		
						 Iterator<String> iterator = objList.keys();
		
						 while(iterator.hasNext()) {
							 String key = iterator.next();
		
							 JSONObject  actor = objList.getJSONObject(key);
			
							 String idsite = actor.getString("idsite");
 
							 String sitename = actor.getString("name");
							 
							 // For example, {"a":{"idsite":"7","name":"Shop"}} with name "shop"
							 // saves 7. If several entries match, the last one iterated wins.
							 if(sitename.equalsIgnoreCase(name)){
	
							 siteid = Integer.parseInt(idsite);
							 /**保存到本地**/
							 PktrackerSiteID.saveSiteID(name, siteid, mcontext);
							 
								LogUtil.v("PktrackerSiteID", siteid + "/" + name);

							 }
						
							 }
						}
					} catch (Exception e) {
						
							e.printStackTrace();
					}		
							

					
					
			
					}
				});
			
			
		   return 0;
		      
	   }
	   
}
