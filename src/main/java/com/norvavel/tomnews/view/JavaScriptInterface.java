/*
 * Exposes methods that page JavaScript in a WebView can call and forwards them to the UI through
 * the supplied Handler. shareToClient turns a JavaScript string array into a NewsEntity, then
 * posts a task that builds a ShareDialog from it. clickOnAndroid posts a toast the same way. The
 * nested chrome client consumes JavaScript alerts by logging them instead of showing a dialog.
 */
package com.norvavel.tomnews.view;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.norvavel.tomnews.grid.bean.NewsEntity;

public class JavaScriptInterface {

    private boolean isFinished;
    String name;
    private WebView wv;
    private Context mContext;
    private Handler mHandler;
    
    public JavaScriptInterface(Context context, WebView wv, Handler mHandler) {
    	this.mContext = context;
        this.wv = wv;
    	this.mHandler = mHandler;
    }

    /**
     * 
     * @param arg 参数
     * 顺序：0: title, 1: summary, 2: source_url, 3: shareType, 4: image_url（可选）
     */
    @JavascriptInterface
    public void shareToClient(String[] arg) {
		// Every field starts as an empty string, so an array of any length other than 4 or 5
		// yields an entity with all five values empty.
		final NewsEntity news = new NewsEntity();
		String title = "";
		String summary = "";
		String wwwurl = "";
		String image_url = "";
		String shareType = "";
		// Example: ["T", "S", "u", "qq"] gives title T, summary S, URL u, type qq and an empty
		// image URL; a fifth element becomes the image URL.
		if (arg.length == 4) {
			shareType = arg[3];
			title = arg[0];
			summary = arg[1];
			wwwurl = arg[2];
			image_url = "";
		} else if (arg.length == 5) {
			shareType = arg[3];
			title = arg[0];
			summary = arg[1];
			wwwurl = arg[2];
			image_url = arg[4];
		}

    	news.setTitle(title);
		news.setSummary(summary);
		news.setSource_url(wwwurl);
		news.setShareType(shareType);
		news.setImage_url(image_url);
        
    	// Methods marked @JavascriptInterface run on a WebView background thread, so building and
    	// showing the dialog is posted to the Handler's thread.
    	mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				final ShareDialog dialog = new ShareDialog(mContext, news);
				dialog.show();
				// The constructor has already started a direct share for wx, pyq, qq and qzone.
				// For every type except "dialog", the sheet that show() just displayed is closed
				// again.
				if(!news.getShareType().equals("dialog") && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
    }
    
    @JavascriptInterface
    public void clickOnAndroid() {
    	// Posted for the same thread reason as in shareToClient.
    	mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(mContext, "clickOnAndroid", Toast.LENGTH_SHORT).show();
			}
		});
    }

    /**
     * Consumes page alerts: onJsAlert logs the message, confirms the result so the script
     * continues, and returns true so WebView shows no default alert.
     */
    final class MyWebChromeClient extends WebChromeClient{
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            Log.d("tag", message);

            // Confirm the alert without showing the default dialog
            result.confirm();
            return true;
        }
    }
}
