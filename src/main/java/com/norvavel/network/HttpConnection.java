/*
 * Each object describes one HTTP request. create records the method, URL, form parameters and
 * listener, then hands the object to ConnectionManager. run executes the request on the calling
 * thread with a fresh client and then calls ConnectionManager.didComplete. Only GET and POST are
 * sent, and only POST reports back: its body or "fail" goes through sendMessage to the static
 * handler, which calls the listener's two-argument callBack on the handler's thread. Every message
 * uses DID_SUCCEED, failures included, so the callback text, not the message code, tells success
 * from failure.
 */
package com.norvavel.network;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class HttpConnection implements Runnable {

	/**
	 * Created without a Looper argument, so it is bound to the Looper of the thread that first
	 * loads this class, and listener callbacks run on that thread.
	 */
	private static final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only DID_SUCCEED is handled, and it is the only code sendMessage ever posts.
            switch (msg.what) {
                case DID_SUCCEED: {
                    CallbackListener listener = (CallbackListener) msg.obj;
                    Bundle data = msg.getData();
                    // The "callbackkey" text reaches the listener with the "responsecode" (0 when
                    // the request failed before a response); the "exception" entry stays in the
                    // bundle. A null listener gets nothing.
                    if (listener != null && data != null)
                        listener.callBack(data.getString("callbackkey"), data.getInt("responsecode"));
                    break;
                }
            }
        }
    };
	
    /**
     * Message codes; of these, only DID_SUCCEED is posted in this class.
     */
    public static final int DID_START = 0;
    public static final int DID_ERROR = 1;
    public static final int DID_SUCCEED = 2;

    private final static String CHARSET = "UTF-8";
    
    /**
     * Request kinds stored in method and chosen in run.
     */
    private final static int GET = 0;
    private final static int POST = 1;
    private final static int PUT = 2;
    private final static int DELETE = 3;
    private final static int BITMAP = 4;
    private String url;
    private String data;
    private int method;
    private List<NameValuePair> params;
    private CallbackListener listener;
    /**
     * Replaced by a new client on each run and shut down at the end of that run.
     */
    private HttpClient httpClient;

    // ============================================================================================
    // Public Methods
    // ============================================================================================

    public void create(int method, String url, List<NameValuePair> params, CallbackListener listener) {
        // Records the request before queuing this object, because run reads these fields.
        this.method = method;
        this.url = url;
        this.params = params;
        this.listener = listener;
        ConnectionManager.getInstance().push(this);
    }
    
    public void get(String url) {

        // Passes the listener field, which holds whatever an earlier create set and is null on a
        // new object.
        create(GET, url, null, listener);
    }
    
    public void post(String url, List<NameValuePair> params, CallbackListener listener) {

        create(POST, url, params, listener);
    }

    public void put(String url, List<NameValuePair> params) {

        // PUT, DELETE and BITMAP requests are recorded, but run sends nothing for them and posts
        // no message.
        create(PUT, url, params, listener);
    }

    public void delete(String url) {

        create(DELETE, url, null, listener);
    }

    public void bitmap(String url) {

        create(BITMAP, url, null, listener);
    }

    @Override
    public void run() {

        httpClient = getHttpClient();
        
        try {
        	// Only GET and POST requests are carried out.
        	switch (method) {
        	case GET: {
        		HttpGet httpGet = new HttpGet(url);
        		// The GET response is neither read nor reported.
        		httpClient.execute(httpGet);
        		break;
        	}
            case POST: {
            	HttpPost httpPost = new HttpPost(url);
                // Parameters go as an application/x-www-form-urlencoded body encoded in UTF-8.
                httpPost.setEntity(new UrlEncodedFormEntity(params, CHARSET));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                // Statuses 200 to 399 count as success. A 302 passes the response body on with
                // code 302, while a 404 passes "fail" with 404.
                if(isHttpSuccessExecuted(httpResponse)){
                	sendMessage(EntityUtils.toString(httpResponse.getEntity()), httpResponse.getStatusLine().getStatusCode());
                } else
                	sendMessage("fail", httpResponse.getStatusLine().getStatusCode());
                break;
            }
            }
        } catch (Exception e) {
        	
        	// Any exception, including a timeout from getHttpClient's 20-second limits, reports
        	// "fail" with the exception text and no response code.
        	sendMessage("fail", e.toString());
        }
        // The client is this run's own, so its connections are released with it.
        httpClient.getConnectionManager().shutdown();

        // Reached on success and on caught failure alike, after the client is shut down.
        ConnectionManager.getInstance().didComplete(this);
    }
    
    /**
     * Message.obtain sets this handler as the target and carries the listener as obj. The bundle
     * holds the exception text instead of a code.
     */
    private void sendMessage(String what, String ex) {
        Message message = Message.obtain(handler, DID_SUCCEED, listener);
        Bundle bundle = new Bundle();
        bundle.putString("callbackkey", what);
        bundle.putString("exception", ex);
        message.setData(bundle);
        handler.sendMessage(message);
    }
    
    /**
     * Same message shape, with the HTTP status stored under "responsecode".
     */
    private void sendMessage(String what, int responseCode) {
        Message message = Message.obtain(handler, DID_SUCCEED, listener);
        Bundle bundle = new Bundle();
        bundle.putString("callbackkey", what);
        bundle.putInt("responsecode", responseCode);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    public interface CallbackListener {
        /**
         * The one method an implementation must supply; the handler reaches it through the default
         * two-argument callBack unless that is overridden.
         */
        public void callBack(String string);

        /** With the HTTP status code, 0 when no response came; by default the text alone. */
        default void callBack(String string, int code) {
            callBack(string);
        }
    }

    /**
     * Builds a new client on each call with 20-second connect and read timeouts; the caller shuts
     * it down.
     */
    public static DefaultHttpClient getHttpClient(){
    	BasicHttpParams httpParameters = new BasicHttpParams();
    	// Set the timeout in milliseconds until a connection is established.
    	int timeoutConnection = 20000;
    	HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
    	// Set the default socket timeout (SO_TIMEOUT)
    	// in milliseconds which is the timeout for waiting for data.
        int timeoutSocket = 20000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

        DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
        return httpClient;
    }

    /**
     * The bounds are exclusive: 199 gives false, 200 and 399 give true, and 400 gives false.
     */
    public static boolean isHttpSuccessExecuted(HttpResponse res){
    	boolean result = false;
        int status = res.getStatusLine().getStatusCode();
        if(status > 199 && status < 400){
            result =true;
        }

        return result;
    }
}
