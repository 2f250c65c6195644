/*
 * Manages Piwik trackers in static state. createTracker resolves a token id to a site id and URL,
 * then builds and configures a Tracker, caches it by token id and makes it the current tracker.
 * init must run first, since it stores the Application that getTracker(String) and setAuthToken
 * rely on. piwikInit sets each new tracker's user id from the saved token, or else from the Wi-Fi
 * MAC or a hash of build fields. The instance methods turn screen, event, exception, goal and
 * custom-variable data into tracker calls, on either the current tracker or one looked up by site
 * id, and log then rethrow any exception.
 */
package com.norvavel.pktracker;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import java.net.MalformedURLException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.piwik.sdk.Piwik;
import org.piwik.sdk.Tracker;
import org.piwik.sdk.tools.LogUtil;

public class PkTracker extends Application{
    /**
     * Created lazily by SingletonHolder on the first call.
     */
    public static PkTracker getInstance(){
        return SingletonHolder.INSTANCE;
    }
    private static class SingletonHolder{
        static final PkTracker INSTANCE = new PkTracker();

    }
    /**
     * Runs once through getInstance and replaces the static cache with an empty map, which drops
     * any trackers cached before that first call.
     */
    private PkTracker() {
		map = new ConcurrentHashMap<String, Tracker>();
	}
	/**
	 * Set by init; createTracker and setAuthToken read these, so they are null until init runs.
	 */
	private static Application application;
	private static Context context;
    private static Tracker tracker;	
    /**
     * Trackers keyed by the exact token id passed to createTracker, while site lookups ignore
     * case, so "BraleRia" and "braleria" get separate entries.
     */
    private static ConcurrentHashMap<String, Tracker> map;
	private static String AuthToken  = "";
	private static String userToken = "";
	private static int SiteId = 4;

    /**
     * The default URLs can be overridden by system properties, which are read once when the class
     * loads.
     */
    private static String TrackerUrl = System.getProperty("pktracker.url", "http://tracking.example/piwik.php");
	private static int braleriaSiteId = 9;
	private static String TrackerUrl_push = System.getProperty("pktracker.pushurl", "http://push-stats.example/piwik.php");
	
	/**
	 * The tracker most recently created by createTracker or set here; null before either happens.
	 */
	public static Tracker getTracker() {
		return tracker;
	}

	public static void setTracker(Tracker tracker) {
		PkTracker.tracker = tracker;
	}
    public static String getTrackerUrl() {
		return TrackerUrl;
	}

	public static void setTrackerUrl(String trackerUrl) {
		TrackerUrl = trackerUrl;
	}
	public static String getAuthToken() {
		return AuthToken;
	}

	/**
	 * Saves to the token preference that piwikInit later reads as the user id, so only trackers
	 * created afterwards pick it up. The context comes from init.
	 */
	public static void setAuthToken(String authToken) {
	    PktrackerSiteID.saveToken("token", authToken, context);	
		AuthToken = authToken;
	}

	public static String getUserToken() {
		return userToken;
	}

	public static void setUserToken(String userToken) {
		PkTracker.userToken = userToken;
	}
	
	public static String getTrackerUrl_push() {
		return TrackerUrl_push;
	}

	public static void setTrackerUrl_push(String trackerUrl_push) {
		TrackerUrl_push = trackerUrl_push;
	}
	
	/**
	 * Returns the cached tracker for this id or tries to create one; returns null when no site id
	 * is found yet.
	 */
	public static Tracker getTracker(String siteid){
    	return createTracker(application, siteid);
    }
    
    public static int getTrackersiteid_push(){
    	/**推送的siteid写死**/
    	return braleriaSiteId;
    }
    
    /**
     * application must be set before getTracker, which hands it to createTracker.
     */
    public static void init(Application app, String tokenId){
    	application = app;
    	context = application.getApplicationContext();
    	tracker = getTracker(tokenId);
    }
    
    /**
     * May start a background fetch of the site list. Until that result is saved, a name missing
     * from the Siteid table gives 0.
     */
    public static int getPktrackerSiteID(String tokenId, Context mcontext){
    	 /**当前注册过的siteid**/
    	int siteid = PktrackerSiteID.getPktrackerSiteID(tokenId, mcontext);
    	// 0 means the name is neither saved from the network lookup nor in the static Siteid table.
    	if(siteid !=0){	
    		LogUtil.i("initTrackName", tokenId + "对应站点id:" + siteid);
    		return siteid;
    	} else {
    		LogUtil.i("initTrackName", "找不到对应站点:" + tokenId);
    		return 0;
    	}
    }
    

	/**
	 * Synchronized so that concurrent misses for one token build a single tracker.
	 */
	public static synchronized Tracker createTracker(Application application, String token_id) {
		Tracker mtracker = null;
		int sid;
		String tracker_url;
	  
	    // map is only set by the constructor, which runs only through getInstance, so callers of
	    // the static methods alone get it created here.
	    if(map == null){

	    	map = new ConcurrentHashMap<String, Tracker>();
	    	
	    }
	    
	    if(map.size()>0){
	    mtracker = map.get(token_id);
	    }
	  
	    
	    // This branch handles a cache miss. A hit returns at once without changing the current
	    // tracker.
	    if(mtracker == null){
	    	
	    // "BraleRia" in any letter case uses the fixed push site id 9 and the push URL. A null
	    // token_id throws a NullPointerException, which this catch does not handle.
	    try {
	    	/**初始化tracker**/

	    	
	    	if(token_id.equalsIgnoreCase("BraleRia")){
	    		
				// For example, token "braleria" gives site 9 on the push URL, with no site lookup.
				sid = getTrackersiteid_push();
			
				tracker_url = getTrackerUrl_push();

			}else{
				
				tracker_url = getTrackerUrl();

				/**当前tracker的siteid**/
				sid = getPktrackerSiteID(token_id,application.getApplicationContext());
				// Nothing is cached for a 0, so the next call with this token looks it up again.
				if (sid == 0) {
					LogUtil.w(
							"PkTracker getTracker",
							"siteid不存在，无法初始化tracker");
					return mtracker;
				}
			}
	     	// Each newly built tracker also becomes the current tracker used by the methods
	     	// without a site id.
	     	mtracker = Piwik.getInstance(application).newTracker(tracker_url, sid);
	    	PkTracker.piwikInit(mtracker, application);
	    	PkTracker.setTracker(mtracker);
	    	map.put(token_id, mtracker);
	    	LogUtil.i("PkTracker createTracker", sid + "");
	    } catch (MalformedURLException e) {
	      // Should not reach here unless user entered wrong URL
	      LogUtil.e("Tracker_Logger_Tag", "url is malformed", e);
	    }
	    }

	    return mtracker;
	}


	
private static String getUserId(Context application) {
        String macAddress = null;
        try {
            // Any failure here, such as a missing Wi-Fi service, leaves macAddress null and falls
            // through to the build hash.
            WifiManager wifiMan = (WifiManager) application.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiMan.getConnectionInfo();
            macAddress = wifiInfo.getMacAddress();
            LogUtil.i("user_id","wifi mac " + macAddress);
        } catch (Exception e) {
            LogUtil.e("user_id","wifi is not available", e);
        }
        // The MAC is also null when the Wi-Fi lookup threw. Android 6 and later, and Wi-Fi off,
        // give every app the same placeholder address, which names no device.
        if (macAddress == null || "02:00:00:00:00:00".equals(macAddress)) {

            // Chains the field hashes in a long, multiplying by 31 and adding the next hash at
            // each step. The result is fixed for a given build, may wrap to a negative number, and
            // is printed in decimal by Long.toString.
            long stringHash = Build.ID.hashCode();
            stringHash = stringHash * 31L + Build.DISPLAY.hashCode();
            stringHash = stringHash * 31L + Build.PRODUCT.hashCode();
            stringHash = stringHash * 31L + Build.DEVICE.hashCode();
            stringHash = stringHash * 31L + Build.BOARD.hashCode();
            stringHash = stringHash * 31L + Build.CPU_ABI.hashCode();
            stringHash = stringHash * 31L + Build.CPU_ABI2.hashCode();
            stringHash = stringHash * 31L + Build.MANUFACTURER.hashCode();
            stringHash = stringHash * 31L + Build.BRAND.hashCode();
            stringHash = stringHash * 31L + Build.MODEL.hashCode();
            stringHash = stringHash * 31L + Build.BOOTLOADER.hashCode();
    		macAddress = Long.toString(stringHash);
    		LogUtil.i("user_id","android.os.Build used " + macAddress);
    	}
        return macAddress;
    }
	
	/**
	 * createTracker calls this for each tracker it builds, so the user id is fixed when the
	 * tracker is created.
	 */
	public static void piwikInit(Tracker tracker, Application application){
        // Get singleton instance of Piwik
        Piwik piwik = Piwik.getInstance(application);
        
        // Send the tracked data for real instead of a dry run
       piwik.setDryRun(false);
        
       
        // Dispatch every 5 seconds
       tracker.setDispatchInterval(5);
        
       
        //get user id from the saved token
       String userid = PktrackerSiteID.getToken("token", application.getApplicationContext());
    
		// getToken returns "" when no token was saved or reading failed.
		if(!"".equals(userid)) {
			//if have userid, use userid
			tracker.setUserId(userid);
		}
		else {
			//if no user id, use wifi mac (or a hash of the build info) as user id
			tracker.setUserId(getUserId(application.getApplicationContext()));
		}
		
        // To enable auto Crash reporting
        tracker.reportUncaughtExceptions(true);
        
        
        // To define how long to expire session (here, 30 minutes = 1800 seconds)
        tracker.setSessionTimeout(1800);
        
    }
    
    

    
	
	/**
	 * Builds prefix/command/screen and adds /subscreen when it is non-empty: prefix "app", command
	 * "open", screen "home" and subscreen "tab" give "app/open/home/tab". Uses the current
	 * tracker, so a null tracker throws, and the error is logged and rethrown.
	 */
	public void pageTrackingListeners(String prefix,String screen,String subscreen,String title,String command)
	throws Exception {
		try {
			 
			 String url="";
			 if(!TextUtils.isEmpty(subscreen)&& subscreen!=null){
				 url=prefix+"/"+command+"/"+screen+"/"+subscreen;
				 getTracker().trackScreenView(url, title);	

			 }else{
				 
				 url=prefix+"/"+command+"/"+screen;
				 getTracker().trackScreenView(url, title);	 
			 }
	
		
	
		 		 
			
		} catch (Exception e) {
		    LogUtil.e("pageTrackingListeners",e.toString());
			throw e;
	
		}
		

		
	}
	
	/**
	 * Same path rules, sent to the tracker for TrackID. An unknown site id gives a null tracker,
	 * and the NullPointerException is logged and rethrown.
	 */
	public void pageTrackingListeners(String TrackID,String prefix,String screen,String subscreen,String title,String command)
			throws Exception {
				try {
					 
					 String url="";
					 if(!TextUtils.isEmpty(subscreen)&& subscreen!=null){
						 url=prefix+"/"+command+"/"+screen+"/"+subscreen;
						 getTracker(TrackID).trackScreenView(url, title);	

					 }else{
						 
						 url=prefix+"/"+command+"/"+screen;
						 getTracker(TrackID).trackScreenView(url, title);	 
					 }
			
				
			
				 		 
					
				} catch (Exception e) {
				    LogUtil.e("pageTrackingListeners",e.toString());
					throw e;
			
				}
				
	}

	/**
	 * The event category is prefix@command. A name made only of digits becomes the numeric event
	 * value: name "42" gives trackEvent("shop@buy", action, value, 42).
	 */
	public void eventTrackingListeners(String prefix,String action,String name,String value,String command)
	throws Exception {

		try {
			if(!TextUtils.isEmpty(name)&& name!=null){
			if (isNumeric(name)) {
				// A digit string beyond Integer range, such as "3000000000", makes Integer.valueOf
				// throw NumberFormatException, which is logged and rethrown.
				getTracker().trackEvent(prefix+"@"+command, action, value,Integer.valueOf(name));
			} else {
				getTracker().trackEvent(prefix+"@"+command, action, value);
			}
		} else {
			getTracker().trackEvent(prefix+"@"+command, action, value);
		}		
			

		} catch (Exception e) {
		    LogUtil.e("eventTrackingListeners",e.toString());
			throw e;
	
		}

	}
	
	/**
	 * Same rules, applied to the tracker for siteid.
	 */
	public void eventTrackingListeners(String siteid,String prefix,String action,String name,String value,String command)
			throws Exception {

				try {
					if(!TextUtils.isEmpty(name)&& name!=null){
					if (isNumeric(name)) {
						getTracker(siteid).trackEvent(prefix+"@"+command, action, value,Integer.valueOf(name));
					} else {
						getTracker(siteid).trackEvent(prefix+"@"+command, action, value);
					}
				} else {
					getTracker(siteid).trackEvent(prefix+"@"+command, action, value);
				}		
					

				} catch (Exception e) {
				    LogUtil.e("eventTrackingListeners",e.toString());
					throw e;
			
				}
				
	}
    

    
	public void simpleTrackingListeners(String siteid,String screen,String name)
throws Exception {
		try {
		
			 // Screen "home" is sent as path "/home", with name as its title.
			 getTracker(siteid).trackScreenView("/"+screen, name);
			
		

		} catch (Exception e) {
		    LogUtil.e("simpleTrackingListeners",e.toString());
			throw e;
	
		}
		
	}
 
	/**
	 * Sets screen custom variables in slots 1 to 5, in the map's key iteration order. Extra
	 * entries are skipped, and a null map or null value throws and is rethrown.
	 */
	public void customVarsTrackingListeners(String siteid,Map<String,String> vars)
throws Exception {
		try {
		    if(!vars.isEmpty()){
		     Iterator<String> iterator = vars.keySet().iterator();  

			int i =1;
			// At most five custom variables are set
			while (iterator.hasNext()){ 
				if(i>5)
					break;
			 String key =  iterator.next();  
			 String value = vars.get(key).toString();			 
				getTracker(siteid).setScreenCustomVariable(i, key, value);
				i++;
			}
		 }
	
	
			
		

		} catch (Exception e) {
		    LogUtil.e("customVarsTrackingListeners",e.toString());
			throw e;
	
		}
		
	}	

	public void exceptionTrackingListeners(String desc,String fatal)
throws Exception {
		try {
			getTracker().trackException(desc, fatal, false);
		
	

		} catch (Exception e) {
		    LogUtil.e("exceptionTrackingListeners",e.toString());
			throw e;
	
		}
		
	}	
	
	public void exceptionTrackingListeners(String siteid,String desc,String fatal)
			throws Exception {
				try {
					getTracker(siteid).trackException(desc, fatal, false);
				
			

				} catch (Exception e) {
				    LogUtil.e("exceptionTrackingListeners",e.toString());
					throw e;
			
				}
				
	}
	
	public void goalTrackingListeners(String siteid,Integer idGoal,int revenue)
throws Exception {
		try {

			// Goal id and revenue go to the tracker for siteid; an unknown site id gives a null
			// tracker that throws, and the error is logged and rethrown.
			getTracker(siteid).trackGoal(idGoal, revenue);
		

		} catch (Exception e) {
		    LogUtil.e("goalTrackingListeners",e.toString());
			throw e;
	
		}

		
	}
	


	  /**
	   * 判断字符串是否是数字
	   * 
	   * @param str
	   */
	  public boolean isNumeric(String str) {
		  // Matches the whole string against zero or more digits: "" gives true, "12" gives true,
		  // "-1" and "1.5" give false. Callers check for empty first.
		  Pattern pattern = Pattern.compile("[0-9]*");
	       Matcher isNum = pattern.matcher(str);
	       if( !isNum.matches() ){
	           return false;
	       }
	       return true;
	  }
	  
}
