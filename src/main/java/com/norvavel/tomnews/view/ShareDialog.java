/*
 * Shares a NewsEntity to WeChat chat, WeChat timeline, QQ or Qzone. The constructor truncates the
 * title and summary to 32 characters, picks an image URL, and calls Init. Init creates the QQ and
 * WeChat API objects and then dispatches on the entity's share type; "dialog" instead shows a
 * bottom sheet whose buttons call the same share methods. WeChat sharing downloads a thumbnail in
 * an AsyncTask before sending. QQ and Qzone calls run on new threads. WeChat results come back
 * through onResp as a toast.
 */
package com.norvavel.tomnews.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.norvavel.tomnews.R;
import com.norvavel.tomnews.activity.Welcome;
import com.norvavel.tomnews.app.AppApplication;
import com.norvavel.tomnews.grid.bean.NewsEntity;
import com.norvavel.tomnews.tool.LogUtil;
import com.norvavel.tomnews.tool.WeiXinUtil;

import java.util.ArrayList;

public class ShareDialog extends AlertDialog implements IWXAPIEventHandler {

    private Context context;
    private NewsEntity news;
    private String title, shareType;
    private String desc;
    private String htmlUrl,photoUrl;
    private RelativeLayout rlWx, rlPyq, rlQq, rlQzone;
    private TextView tvCancel;
    /**
     * Static, so every new dialog replaces the instances used by all dialogs.
     */
    public static Tencent mTencent;
    public static QQAuth mQQAuth;
    private IWXAPI api;
    private QQShare mQQShare=null;
    private QzoneShare mQzoneShare=null;
    /**
     * True selects the WeChat timeline scene and its client version check; false selects a chat.
     */
    private boolean isSendFriend = false;
	/**
	 * Fallback image for WeChat and QQ when the entity has no image URL.
	 */
	private String defaultImageUrl = "http://images.example/share/logo96x96.png";
    private String defaultImageUrl_qzone_100 = "http://images.example/share/icon100x100.png";
	private String defaultImageUrl_qzone_300 = "http://images.example/share/icon300x300.png";
	private String defaultImageUrl_qzone = "http://images.example/share/default.jpg";
    /**
     * Read once in the constructor and used only by Init for dispatch; shareType holds a separate
     * tag set when a share runs.
     */
    private String requestedShareType = "";

    /* 构造方法 */
    public ShareDialog(Context context, NewsEntity newsEntity) {
        super(context);
        this.context = context;
        this.news = newsEntity;
        requestedShareType = news.getShareType();

		if (news != null && news.getTitle() != null) {
			// Example: a 40-character title keeps its first 32 UTF-16 units, while a title of 32
			// or fewer stays whole.
			int titleLength = news.getTitle().length();
			if (titleLength > 32) {
				title = news.getTitle().substring(0, 32);
			} else {
				title = news.getTitle();
			}
			LogUtil.v("tag", "title length" + titleLength + "; title:" + title);
		}

		if (news != null && news.getSummary() != null) {
			int descLength = news.getSummary().length();
			if (descLength > 32) {
				desc = news.getSummary().substring(0, 32);
			} else {
				desc = news.getSummary();
			}
			LogUtil.v("tag", "desc length" + descLength + "; desc:" + desc);
		}
		htmlUrl = news.getSource_url();
		LogUtil.v("tag", "\u037c\u01ac photoUrl:"+news.getImage_url());
		// Example: a null or empty image URL gives defaultImageUrl; any other value is used as-is.
		if (news.getImage_url() != null && !news.getImage_url().equals("")) {
			photoUrl = news.getImage_url();
		} else {
			photoUrl = defaultImageUrl;
		}
		Init();
	}

    private void Init() {
    	mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", context);
        // QQShare and QzoneShare take their token from mQQAuth, so they must be created after it.
        mQQShare = new QQShare(context, mQQAuth.getQQToken());
        mQzoneShare = new QzoneShare(context, mQQAuth.getQQToken());
    	api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
    	api.registerApp("YOUR_WX_APP_ID");
    	// The context must be an Activity, or the cast fails; its intent is passed so that any
    	// WeChat response it carries reaches onResp.
    	api.handleIntent(((Activity) context).getIntent(), this);

    	LogUtil.v("tag", "message:"+requestedShareType);
    	// Dispatch runs during construction, before onCreate. A type that matches none of these
    	// branches shares nothing and shows nothing.
    	if(requestedShareType.equals("wx")) {
    		isSendFriend=false;
    		shareToWx();
    	} else if(requestedShareType.equals("pyq")) {
    		isSendFriend=true;
    		shareToWx();
    	} else if(requestedShareType.equals("qq")) {
    		shareToQQ();
    	} else if(requestedShareType.equals("qzone")) {
    		shareToQzone();
    	} else if(requestedShareType.equals("dialog")) {
    		showMyDialog();
    	}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.pop_share);
        rlWx = this.findViewById(R.id.rl_wx_share);
        rlPyq = this.findViewById(R.id.rl_pyq_share);
        rlQq = this.findViewById(R.id.rl_qq_share);
        rlQzone = this.findViewById(R.id.rl_qzone_share);
        tvCancel = this.findViewById(R.id.tv_cancel);
        rlWx.setOnClickListener(onClickListener);
        rlPyq.setOnClickListener(onClickListener);
        rlQq.setOnClickListener(onClickListener);
        rlQzone.setOnClickListener(onClickListener);
        tvCancel.setOnClickListener(onClickListener);
    }

    /* 显示弹出提示框 */
    public void showMyDialog() {
        // The window attributes are applied after show() so the sheet spans the full width, sits
        // at the bottom and uses the custom animation.
        this.show();
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.getWindow().setAttributes(params);
        this.getWindow().setGravity(Gravity.BOTTOM);
        this.getWindow().setWindowAnimations(R.style.sharedialogstyle);  //添加动画
    }

    /* 按钮事件 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
        // Each share branch sets the tag and the WeChat scene flag before sharing. The dialog is
        // then dismissed whichever view was clicked.
        public void onClick(View v) {
            if (v.getId() == rlWx.getId()) {
            	shareType = "weixin";
            	isSendFriend=false;
            	shareToWx();
            } else if (v.getId() == rlPyq.getId()) {
            	shareType = "fc";
            	isSendFriend=true;
            	shareToWx();
            } else if (v.getId() == rlQq.getId()) {
            	shareType = "qq";
            	shareToQQ();
            } else if (v.getId() == rlQzone.getId()) {
            	shareType = "qzone";
            	shareToQzone();
            } else if (v.getId() == tvCancel.getId()) {
            	dismiss();
            }
        	dismiss();
        }
    };


	public void shareToQzone() {
		Welcome.pageTrackViewListeners(AppApplication.pkracker_NAME,
				"ShareDialog", "qzone", "\ufffd\ufffd\ufffd\ufffd\u04b3");//track

		// With both title and summary present, the truncated values are sent; otherwise fixed
		// fallback text and the 300-pixel icon are used.
		if(news != null && news.getSummary() != null && news.getTitle() != null) {
			final Bundle params = new Bundle();
			params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
			params.putString(QzoneShare.SHARE_TO_QQ_TITLE, title);
			params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, desc);
			params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, htmlUrl);

			// Qzone picks its own fallback: with no entity image, photoUrl becomes the 300-pixel
			// icon instead of defaultImageUrl. This overwrites the field that later WeChat or QQ
			// shares from this dialog read.
			if (news.getImage_url() != null && !news.getImage_url().equals("")) {
				photoUrl = news.getImage_url();
			} else {
				photoUrl = defaultImageUrl_qzone_300;
			}

			ArrayList<String> imageUrls = new ArrayList<String>();
			imageUrls.add(photoUrl);
			params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, imageUrls);

			doShareToQzone(params);
		} else {
			final Bundle params = new Bundle();
			params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
			params.putString(QzoneShare.SHARE_TO_QQ_TITLE, "TOM\ufffd\ufffd\u0476");
			params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, "\ufffd\ufffd\ufffd\ufffd\u9ff4\ufffd\ufffd\ufffd\ufffd");
			params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, htmlUrl);

			ArrayList<String> imageUrls = new ArrayList<String>();
			imageUrls.add(defaultImageUrl_qzone_300);
			params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, imageUrls);

			doShareToQzone(params);
		}
	}

	public void shareToQQ() {
    	Welcome.pageTrackViewListeners(AppApplication.pkracker_NAME,
				"ShareDialog", "qq", "qq\ufffd\ufffd\ufffd\ufffd\u04b3");//track

    	// Same fallback rule as Qzone, but the image is photoUrl as chosen in the constructor, or
    	// defaultImageUrl when text is missing.
    	if(news != null && news.getSummary() != null && news.getTitle() != null) {
			final Bundle params = new Bundle();
			params.putInt("req_type", 1);
			params.putString("title", title);
			params.putString("summary", desc);
			params.putString("targetUrl", htmlUrl);
			params.putString("imageUrl", photoUrl);
			params.putString("appName", context.getResources().getString(R.string.app_name));

			doShareToQQ(params);
		} else {
			final Bundle params = new Bundle();
			params.putInt("req_type", 1);
			params.putString("title", "TOM\ufffd\ufffd\u0476");
			params.putString("summary", "\ufffd\ufffd\ufffd\ufffd\u9ff4\ufffd\ufffd\ufffd\ufffd");
			params.putString("targetUrl", htmlUrl);
			params.putString("imageUrl", defaultImageUrl);
			params.putString("appName", context.getResources().getString(R.string.app_name));

			doShareToQQ(params);
		}
	}

    public void shareToWx() {
    	LogUtil.v("tag", "shareToWx desc:"+desc);
        // Without WeChat installed, only a toast is shown. A timeline share also needs the
        // client's reported support level to be at least the constant below; a chat share has no
        // such check.
        if (api.isWXAppInstalled()) {
        	int wxSdkVersion = api.getWXAppSupportAPI();
        	if (isSendFriend && wxSdkVersion < 0x21020001) {
        		Toast.makeText(context, R.string.local_wechat_not_support, Toast.LENGTH_LONG).show();
        	} else {
        		// The message is sent later from onPostExecute, so the tracking call below runs
        		// before the share is actually sent.
        		new GetSharePicDataTask().execute(photoUrl);
            	Welcome.pageTrackViewListeners(AppApplication.pkracker_NAME,
        				"ShareDialog", isSendFriend?"pyq":"wx", "\ufffd\ufffd\ufffd\ufffd\u04b3");//track
        	}
		} else {
            Toast.makeText(context, R.string.wechat_install, Toast.LENGTH_SHORT).show();
        }
    }

    private void doShareToQQ(final Bundle params) {
    	// The SDK call runs on a new thread; the listener only logs the outcome and changes no
    	// state.
    	new Thread(new Runnable() {
            public void run() {
            	mQQShare.shareToQQ((Activity) context, params, new IUiListener() {

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onComplete(Object response) {
                        LogUtil.v("QQShare", response.toString());
                    }

                    @Override
                    public void onError(UiError e) {
                        LogUtil.v("QQShare error", e.toString());
                    }
                });
            }
        }).start();
    }

    /**
     * Same threading as doShareToQQ; cancel, success and error are only logged.
     */
    private void doShareToQzone(final Bundle params) {
    	new Thread(new Runnable() {
            public void run() {
            	Log.e("share", "qzone");
            	mQzoneShare.shareToQzone((Activity) context, params, new IUiListener() {

                    @Override
                    public void onCancel() {
                        Log.e("qzone share", "cancel");

                    }

                    @Override
                    public void onComplete(Object response) {
                        Log.e("qzoneshare", "success");

                    }

                    @Override
                    public void onError(UiError error) {
                        Log.e("qzone share", "error: " + error.errorDetail);
                    }
                });
            }
        }).start();
    }

    public String buildTransaction(final String type) {
        // Example: "Webpage" gives "Webpage" followed by the current millisecond count; null gives
        // only the millisecond count.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void onReq(BaseReq req) {

    }

  //weixin
    @Override
    public void onResp(BaseResp resp) {
    	// Maps the WeChat result code to a string resource: success, user cancel and auth denied
    	// each have their own message, and every other code uses the unknown message.
    	int result = 0;
        switch (resp.errCode) {
        case BaseResp.ErrCode.ERR_OK:
            result = R.string.wx_success;
            break;
        case BaseResp.ErrCode.ERR_USER_CANCEL:
            result = R.string.wx_cancel;
            break;
        case BaseResp.ErrCode.ERR_AUTH_DENIED:
            result = R.string.wx_deny;
            break;
        default:
            result = R.string.wx_unknown;
            break;
        }
        Toast.makeText(context, result, Toast.LENGTH_SHORT).show();

    }

    private String imgUrl;
    private class GetSharePicDataTask extends AsyncTask<String, String, String> {
    	/**
    	 * Filled in doInBackground and read in onPostExecute; AsyncTask makes the background
    	 * result visible on the UI thread.
    	 */
    	byte[] imageByte = null;
    	@Override
    	protected String doInBackground(String... arg) {
    		try {
    			imgUrl = arg[0];
    			// An empty URL skips the download and goes straight to the launcher-icon fallback
    			// below.
    			if (!TextUtils.isEmpty(imgUrl)) {
    				try {
    					imageByte = WeiXinUtil.getHtmlByteArray(imgUrl);
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
    			}
    			// Fall back to the launcher icon when the thumbnail is missing or 32 KB or larger
    			if (imageByte == null || imageByte.length >= 32768) {
    				Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
    				imageByte = WeiXinUtil.bmpToByteArray(thumb, true);
    				if (imageByte != null) {
    					LogUtil.v("getWeixinPic", "imageByte is up 32k");
    				} else {
    					LogUtil.v("getWeixinPic", "imageByte is null");
    				}
    			}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		// The return value is unused; results travel through imageByte.
    		return null;
    	}

    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    		if (((Activity) context).isFinishing()) {
    			return;
    		}
    	}

    	@Override
    	protected void onPostExecute(String value) {
    		super.onPostExecute(value);

    		// Nothing is sent if the activity is finishing by the time the download completes.
    		if (((Activity) context).isFinishing()) {
    			return;
    		}

    		try {
    			if (isSendFriend) {
    				shareType = "fc";
    			} else {
    				shareType = "weixin";
    			}
    			// Same text fallback as the other share paths: truncated title and summary when
    			// both exist, fixed text otherwise; the thumbnail is the downloaded or fallback
    			// bytes either way.
    			if (news != null && news.getSummary() != null && news.getTitle() != null) {
    				WXWebpageObject webpage = new WXWebpageObject();
    				webpage.webpageUrl = htmlUrl;
    				WXMediaMessage msg = new WXMediaMessage(webpage);
    				msg.title = title;
    				msg.description = desc;
    				msg.thumbData = imageByte;

    				SendMessageToWX.Req req = new SendMessageToWX.Req();
    				req.transaction = buildTransaction("Webpage");
    				req.message = msg;
    				// The timeline scene goes to the WeChat timeline and the session scene to a
    				// chat, matching the choice made by Init or the clicked button.
    				req.scene = isSendFriend ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
    				api.sendReq(req);
    			} else {
    				WXWebpageObject webpage = new WXWebpageObject();
    				webpage.webpageUrl = htmlUrl;
    				WXMediaMessage msg = new WXMediaMessage(webpage);
    				msg.title = "TOM\ufffd\ufffd\u0476";
    				msg.description = "\ufffd\ufffd\ufffd\ufffd\u9ff4\ufffd\ufffd\ufffd\ufffd";
    				msg.thumbData = imageByte;

    				SendMessageToWX.Req req = new SendMessageToWX.Req();
    				req.transaction = buildTransaction("Webpage");
    				req.message = msg;
    				req.scene = isSendFriend ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
    				api.sendReq(req);
    			}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}

    	}

    }

}
