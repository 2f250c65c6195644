/*
 * Wraps one ProgressDialog at a time: show and showHorizontal dismiss any current one and create a
 * new one, hide dismisses it and clears the reference, and isShow reports whether it is on screen.
 * The spinner message is loaded once from a string resource looked up by name and can be replaced
 * with setMessage.
 */
package com.norvavel.tomnews.view;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog {
	private ProgressDialog mProgressDialog;
	private String message;
    private Context context;
    public static final int STYLE_SPINNER = 0;
    public static final int STYLE_HORIZONTAL = 1;

	public LoadingDialog(Context context) {
        this.context = context;
        // The string id is resolved at runtime by resource name; getIdentifier returns 0 when no
        // such string exists in this package.
        message = context.getResources().getString(getResIdNew("string", "progress_text_message"));
	}
	/**
	 * Takes the type first and the name second, the reverse of getResId, and forwards to it.
	 */
	public int getResIdNew(String type, String cName) {
        return getResId(cName, type);
    }

    public int getResId(String cName, String type) {
        return context.getResources().getIdentifier(cName, type, context.getPackageName());
    }
	//加载Loading提示框
	public void show(){
		//如果上一个Loading提示框没有消失，提前消失
		if(mProgressDialog!=null){
			mProgressDialog.dismiss();
		}
		// The message is read here at show time, so setMessage affects only later calls to show.
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setProgressStyle(STYLE_SPINNER);
		mProgressDialog.setMessage(message);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
	}

	//关闭Loading提示框
	public void hide(){
		if(mProgressDialog!=null){
			mProgressDialog.dismiss();
			// Clearing the reference makes isShow return false and stops a later show from
			// dismissing an old dialog again.
			mProgressDialog = null;
		}
	}

	//是否在加载
	public boolean isShow(){
		if(mProgressDialog!=null){
			
			return mProgressDialog.isShowing();
		}

		return false;
	}

	/**
	 * Unlike show, sets no message, uses a 0 to 100 range, and setCancelable(false) blocks the
	 * back key as well as outside touches.
	 */
	public void showHorizontal(){
		//如果上一个Loading提示框没有消失，提前消失
		if(mProgressDialog!=null){
			mProgressDialog.dismiss();
		}
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setProgressStyle(STYLE_HORIZONTAL);
		mProgressDialog.setMax(100);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

    public void setMessage(String message) {
        this.message = message;
    }
}
