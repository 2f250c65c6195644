/*
 * Hosts the mobile site in a WebView and, at launch, covers it with a splash ad layer for five
 * seconds. Intent extras are first written into the "tomnewsad" preferences by initData, and
 * initView then reads them back to decide whether to show the ad image, where a tap on it leads,
 * and which id to report. A 5000 ms alpha animation drives the switch: when it ends, the WebView
 * container is revealed, or AdsActivity is opened for a news URL passed in. On the very first
 * launch, a non-cancelable agreement dialog links to XYActivity, and page and ad events go to
 * PkTracker when tracking is enabled.
 */
package com.norvavel.tomnews.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.norvavel.pktracker.PkTracker;
import com.norvavel.tomnews.R;
import com.norvavel.tomnews.app.AppApplication;
import com.norvavel.tomnews.dialog.DoAgain;
import com.norvavel.tomnews.network.NetworkManage;
import com.norvavel.tomnews.tool.BaseTools;
import com.norvavel.tomnews.tool.NetTools;
import com.norvavel.tomnews.view.JavaScriptInterface;
import com.norvavel.tomnews.view.ShareDialog;

import java.io.IOException;

/**
 *	m站显示页面
 */
public class Welcome extends Activity
{
	/**
	 * Set to mtomurl in initData, which must run before initView calls loadUrl with it.
	 */
	public String url; // 加载的地址
	final String pixurl = "https://www.pixnet.net/";
	/**
	 * Read from the "tomnews.msite" system property when the instance is constructed, falling back
	 * to the literal default.
	 */
	final String mtomurl = System.getProperty("tomnews.msite", "http://m.portal.example"); // m站地址
	/**
	 * Cleared in onPageStarted and set in onPageFinished, so it reflects only the most recent
	 * load.
	 */
	public boolean isLoadingFinish = false;

	private RelativeLayout m_rl;
	private ProgressBar top_progress;
	private WebView webView;
	private ImageView activity_m_reLoadImage;
	private AlphaAnimation start_anima; // 渐显动画
	View view;// 动画需要的view
	Context mcontext;
	TextView mactivity_banner; // 标题栏
	Button dragbtn;// 拖拽按钮

	static final String pkracker_NAME = AppApplication.pkracker_NAME;// 打点监控的名称

	String inputurl;
	EditText inputedittext;

	RelativeLayout activity_welcome_ad_rl;// 广告
	ImageView activity_welcome_ad;// 广告图片
	Button activity_welcome_skipButton; // 跳过按钮
	TextView activity_welcome_skiptimer;// 右上角的倒计时
	int requestCode = 99; // 请求码

	/**
	 * Countdown shown in the skip timer; five one-second ticks match the 5000 ms animation that
	 * actually performs the switch.
	 */
	int runCount = 5; // 时间控制器
	private Boolean switch_ad_falg = false; // 默认不展示大广告
	/**
	 * Becomes true only when initData finds a non-empty "newsurl" extra; it makes the animation
	 * end open AdsActivity with welcome_newsurlstr instead of just revealing the site.
	 */
	private Boolean advClick_flag = false; // 默认不跳转新闻链接
	/**
	 * Filled from preferences by getADid (default "adid1"); used to build the "show_" and "click_"
	 * tracking actions and sent as the "adid" extra.
	 */
	String welcome_adid = ""; // 广告id
	String welcome_adurlstr = ""; // 广告跳转链接
	String welcome_picurlstr = ""; // 广告图片链接
	String welcome_newsurlstr = ""; // 外部传入的新闻链接

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	private int mScreenWidth = 0;// 屏幕宽度
	private int mScreenHeight = 0;// 屏幕高度
	private AlertDialog alertDialog;//首次安装的协议弹窗
	/**
	 * Only handed to JavaScriptInterface in initView; its own handleMessage takes no action on any
	 * message.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};
	private SwipeRefreshLayout mswipeRefreshLayout;
	/**
	 * True while a progress bar for the current load phase is attached; it is reset once progress
	 * reaches 30, so the next load below 30 inflates and adds a new bar.
	 */
	boolean isAdd = false;
	/**
	 * Height in pixels given to addView for each inflated progress bar.
	 */
	int barHeight = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mcontext = this;
		// Needed before initView, which pads the ad image by a fifth of this height.
		mScreenHeight = BaseTools.getWindowsHeight(this);
		view = View.inflate(this, R.layout.activity_m, null);
		setContentView(view);
		// 设置屏幕为竖屏
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Must come first: it sets url and stores the ad extras that getADid, getADTag, getADurl
		// and getADpic read next.
		initData(); 
		welcome_adid = getADid();// 获取广告id
		initView();
		// Runs after initView because it reads mactivity_banner, which initView assigns.
		initNotificationBarBg();
		// Posts message 1, so the welcome-channel request runs on a later turn of the looper
		// rather than inside onCreate.
		sendmsg(1);
		pageTrackViewListeners(AppApplication.pkracker_NAME, "Welcome",null, "M站主页");
		// The flag stays true until the user taps the dialog's confirm button, so the dialog
		// returns on every launch until then.
		if (isFirst()) {
			showDialog();
		}
	}

	/**
	 * Builds the first-launch agreement dialog; it cannot be cancelled or closed by outside
	 * touches, so btn_auth is the only way out, and that tap records that the app has been opened.
	 */
	public void showDialog() {
		alertDialog= new AlertDialog.Builder(this).create();
		alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
		alertDialog.setCancelable(false);
		alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
				// Consumes only the search key; setCancelable(false) already stops back from
				// closing the dialog.
				return keyCode == KeyEvent.KEYCODE_SEARCH;
			}
		});
		// show() comes before setContentView and the findViewById calls, because the dialog window
		// is built on show and the custom layout then replaces its content.
		alertDialog.show();
		alertDialog.setContentView(R.layout.layout_xy);
		RelativeLayout btn_auth= alertDialog.findViewById(R.id.btn_auth);
		TextView tv_title = alertDialog.findViewById(R.id.tv_title);
		TextView tv_content = alertDialog.findViewById(R.id.tv_content);
		TextView tv_content2= alertDialog.findViewById(R.id.tv_content2);
		SpannableString spannableString = new SpannableString("点击“我知道了”，即代表您已阅读、理解并接受《雷霆万钧用户协议》与《雷霆万钧隐私政策》的全部内容");

		// Opens XYActivity with type "xy", which it renders as the user agreement.
		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Welcome.this, XYActivity.class);
				intent.putExtra("type","xy");
				startActivity(intent);

			}
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false);
			}
		};

		// Type "ys" is the one value XYActivity maps to the privacy policy.
		ClickableSpan clickableSpan1 = new ClickableSpan() {
			@Override
			public void onClick(View view) {

				Intent intent = new Intent(Welcome.this, XYActivity.class);
				intent.putExtra("type","ys");
				startActivity(intent);

			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false);
			}
		};

		// The offsets mark character positions in the sentence above: [22,32) and [33,43) each
		// cover one bracketed title, brackets included. Any edit to the text means recounting
		// these and the colour spans below.
		spannableString.setSpan(clickableSpan, 22, 32, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(clickableSpan1, 33, 43, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.xy)),22,32,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.xy)),33,43,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_content2.setText(spannableString);
		// Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans.
		tv_content2.setMovementMethod(LinkMovementMethod.getInstance());
		btn_auth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				setNotFirst();
			}
		});
		alertDialog.setCanceledOnTouchOutside(false);
	}
	
	public boolean isFirst() {
		// A missing key reads as true, so a fresh install counts as first open.
		SharedPreferences sp = getSharedPreferences("tom_app", 0);
		return sp.getBoolean("isFirstOpenApp", true);
	}
	
	public void setNotFirst() {
		SharedPreferences sp = getSharedPreferences("tom_app", 0);
		// commit writes synchronously, so the flag is stored before the dialog is gone.
		sp.edit().putBoolean("isFirstOpenApp", false).commit();
	}
	
	public void sendmsg(int msgint){
		Message msg = mhandler.obtainMessage();
		msg.what = msgint;
		mhandler.sendMessage(msg);
	}
	
	/**
	 * Bound to the looper of the thread creating the Activity. Only what == 1 starts the
	 * welcome-channel request; an IOException is printed and the message is dropped.
	 */
	Handler mhandler = new Handler(Looper.myLooper()) {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				try {
					NetworkManage.getInstance(mcontext).updateWelcomeFromNetwork(
							System.getProperty("tomnews.welcomeurl", "http://newcms.portal.example/interface/GetWelcomeChannel.jsp?key=welcome"));
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 设置状态栏背景
	 */
	private void initNotificationBarBg() {
		// 版本大于4.4，设置状态栏背景透明
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// The translucent status bar lets the tint view set up below show through; on older
			// versions the banner is hidden instead.
			setTranslucentStatus(true);
		} else {
			// Null only if initView has not assigned the banner yet.
			if (mactivity_banner != null) {
				mactivity_banner.setVisibility(View.GONE);
			}
		}
		// 设置状态栏背景
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		// 激活状态栏
		tintManager.setStatusBarTintEnabled(true);
		// 设置状态栏背景色
		tintManager.setStatusBarTintResource(R.color.green_bg);
	}

	/**
	 * Sets or clears only FLAG_TRANSLUCENT_STATUS, leaving other window flags as they are;
	 * setAttributes is what applies the change.
	 */
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	/****
	 * 
	 * 检测网络
	 */
	private boolean checknetwork() {
		// Returns NetTools' result; the DoAgain callback repeats the same check when NetTools
		// invokes it.
		return NetTools.checkNetwork(mcontext, new DoAgain() {
			@Override
			public void tryit() {
				checknetwork();
			}
		});
	}

	/**
	 * 初始化
	 */
	private void initView() {

		// 状态栏及动画界面相关
		m_rl = findViewById(R.id.activity_rl_m);
		mactivity_banner = findViewById(R.id.mactivity_banner);

		// 显示m站的webview
		webView = findViewById(R.id.activity_m_webview);
		/** 各种浏览器需要的设置 */
		WebSettings mwebSettings;
		mwebSettings = webView.getSettings();
		mwebSettings.setDomStorageEnabled(true); // 开启DOM存储
		mwebSettings.setDatabaseEnabled(true); // 开启数据库存储
		mwebSettings.setAppCacheEnabled(true); // 开启应用缓存
		mwebSettings.setUseWideViewPort(true);// 支持viewport
		mwebSettings.setJavaScriptEnabled(true); // 支持js
		mwebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);// 设置缓存模式
		// Appends a marker to the default user agent instead of replacing it.
		mwebSettings.setUserAgentString(mwebSettings.getUserAgentString() + " Tom/2.0");// UA标识
		webView.setWebViewClient(new MyWebViewClient());  
		webView.setWebChromeClient(new MyWebChromeClient()); 
		// Makes jsi callable from page JavaScript under the name TomShareInterface.
		JavaScriptInterface jsi = new JavaScriptInterface(this, webView, mHandler);  
        webView.addJavascriptInterface(jsi, "TomShareInterface");
		webView.loadUrl(url);
		if (Build.VERSION.SDK_INT >= 21) {
			webView.getSettings().setMixedContentMode(
					WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		activity_m_reLoadImage = findViewById(R.id.activity_m_reLoadImage);
		activity_m_reLoadImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Reloads the current URL only when the network check passes, then reverses what
				// webviewerror did.
				if (checknetwork()) {
					webView.loadUrl(webView.getUrl());
					activity_m_reLoadImage.setVisibility(View.INVISIBLE);
					webView.setVisibility(View.VISIBLE);
				}
			}
		});

		/** 显示欢迎广告 */
		// 广告界面相关
		activity_welcome_ad_rl = findViewById(R.id.activity_welcome_ad_rl);
		activity_welcome_ad = findViewById(R.id.activity_welcome_ad_imageview);
		activity_welcome_ad.setVisibility(View.VISIBLE);
		// Integer math left to right: a 1920 px screen gives 1920 * 1 / 5 = 384 px of bottom
		// padding.
		activity_welcome_ad.setPadding(0, 0, 0, mScreenHeight * 1/5);
		// Possibly the value initData just stored from the "adswitch" extra.
		switch_ad_falg = getADTag(); // 获取大广告是否展示的开关
		if (switch_ad_falg) { // 大广告开关开启的情况下
			activity_welcome_ad_rl.setVisibility(View.VISIBLE);
			welcome_picurlstr = getADpic(); // 获取大广告图片url地址
			// With no stored picture URL, nothing is loaded and the image view keeps whatever its
			// layout gives it; otherwise R.drawable.ad is shown while loading and on failure.
			if (welcome_picurlstr != null && !welcome_picurlstr.isEmpty()) {
				// 设置等待加载图片，及加载失败时的图片，缓存方式等
				DisplayImageOptions options=new DisplayImageOptions.Builder()   
		                .showImageOnLoading(R.drawable.ad)   
		                .showImageOnFail(R.drawable.ad)   
		                .cacheInMemory(true)
		                .cacheOnDisc(true)   
		                .bitmapConfig(Bitmap.Config.RGB_565)   
		                .build();   
				// 显示图片
				imageLoader.displayImage(welcome_picurlstr, activity_welcome_ad, options);
			}
			welcome_adurlstr = getADurl(); // 获取大广告跳转url
			// The image gets a click listener only when a target URL is stored, so otherwise
			// tapping it does nothing.
			if (welcome_adurlstr != null && !welcome_adurlstr.isEmpty()) {
				activity_welcome_ad.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// 点击打点
						eventTrackingListeners(pkracker_NAME, "click_" + welcome_adid, null,
								"点击欢迎页广告");
						// 点击广告跳转到对应页面
						redirectToAD(welcome_adurlstr);
					}
				});
			}
			// 对广告展示打点
			eventTrackingListeners(pkracker_NAME, "show_" + welcome_adid, null,"展示欢迎页广告");
		} else {
			// 大广告开关没有开启的情况下
			activity_welcome_ad_rl.setVisibility(View.INVISIBLE);
		}
		activity_welcome_skiptimer = findViewById(R.id.activity_welcome_skiptimer2);// 右上角显示广告时间
		activity_welcome_skipButton = findViewById(R.id.activity_welcome_skipButton);// 右上角跳过按钮
		// Skipping only reveals the site; the animation keeps running, and its end still calls
		// redirectTo or redirectToAD.
		activity_welcome_skipButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// 点击跳过跳转到对应页面
						redirectTo();
					}
				});
		
		// 倒计时类跳过
		myhandler.post(myRunnable);
		// 隐藏m站，显示广告
		showadpic();
		// 开启动画
		start_anima = new AlphaAnimation(0.3F, 1.0F);
		// 5000 ms matches the five countdown ticks, but it is the end of this animation, not the
		// countdown, that leaves the splash.
		start_anima.setDuration(5000);
		view.startAnimation(start_anima);
		start_anima.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// 动画开始
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
				// 动画重复
			}
			// Runs once, after 5 s, whether or not the user skipped or tapped the ad.
			@Override
			public void onAnimationEnd(Animation animation) {
				// 动画结束
				if (advClick_flag == false) { // 非新闻频道跳转Flag
					redirectTo();
				} else {
					redirectToAD(welcome_newsurlstr); // 跳转到对应新闻
				}
			}
		});
	}

	/* 跳转到主界面 */
	private void redirectTo() {
		showwebview(); // 显示m站
	}

	/* 跳转广告页面 */
	private void redirectToAD(String adurl) {
		// Reveals the site first, so returning from AdsActivity lands on the WebView, not the
		// splash.
		showwebview(); // 显示m站
		Intent intent = new Intent(Welcome.this, AdsActivity.class); // 跳转页面
		// Extras are added only for a non-null adurl that is not the "" literal; AdsActivity is
		// started either way.
		if (adurl != "" && adurl != null) {
			intent.putExtra("adurl", adurl);
			intent.putExtra("adid", welcome_adid);
		}
		startActivity(intent);
	}

	// 倒计时
	final Handler myhandler = new Handler();
	/**
	 * Each run shows runCount, re-posts itself one second later and decrements. Starting at 5, it
	 * shows 5, 4, 3, 2, 1 at 0–4 s; at 5 s runCount is 0, so it stops and leaves "1" on screen.
	 */
	private Runnable myRunnable = new Runnable() { // 倒计时方法
		public void run() {
			if (runCount > 0) {
				activity_welcome_skiptimer.setText(runCount + "");
				myhandler.postDelayed(this, 1000);
				runCount--;
			}
		}
	};

	/* 显示广告 */
	public void showadpic() {
		// Hides m_rl, which holds the site and any attached progress bar, behind the ad layer.
		m_rl.setVisibility(View.INVISIBLE);
		activity_welcome_ad.setVisibility(View.VISIBLE);
		activity_welcome_ad_rl.setVisibility(View.VISIBLE);
	}

	/* 显示m站 */
	public void showwebview() {
		// Exact reverse of showadpic.
		m_rl.setVisibility(View.VISIBLE);
		activity_welcome_ad.setVisibility(View.INVISIBLE);
		activity_welcome_ad_rl.setVisibility(View.INVISIBLE);
	}

	// 保存开关情况
	public static void saveADTag(boolean adswitch, Context context) {
		// "tomnewsad" is the one preferences file that all saveAD* and getAD* methods share.
		SharedPreferences sp = context.getSharedPreferences("tomnewsad",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("switchad", adswitch);
		editor.commit();
	}

	// 获取开关情况
	public boolean getADTag() {
		SharedPreferences sp = getSharedPreferences("tomnewsad",
				Context.MODE_PRIVATE);
		return sp.getBoolean("switchad", false);
	}

	// 保存大广告跳转地址
	public static void saveADurl(String adurl, Context context) {
		SharedPreferences sp = context.getSharedPreferences("tomnewsad",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// A null or empty value leaves the previously stored ad URL in place, so an old target
		// survives until a new one arrives; saveADpic and saveADid behave the same way.
		if (adurl == null || adurl.isEmpty()) {

		} else {
			editor.putString("adurl", adurl);
		}
		editor.commit();
	}

	// 保存大广告图片地址
	public static void saveADpic(String picurl, Context context) {
		SharedPreferences sp = context.getSharedPreferences("tomnewsad",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		if (picurl == null || picurl.isEmpty()) {

		} else {
			editor.putString("picurl", picurl);
		}
		editor.commit();
	}

	// 保存大广告id
	public static void saveADid(String adid, Context context) {
		SharedPreferences sp = context.getSharedPreferences("tomnewsad",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		if (adid == null || adid.isEmpty()) {

		} else {
			editor.putString("adid", adid);
		}
		editor.commit();
	}

	// 获取广告id
	public String getADid() {
		SharedPreferences sp = getSharedPreferences("tomnewsad",
				Context.MODE_PRIVATE);
		// "adid1" is used when no id was ever stored.
		return sp.getString("adid", "adid1");
	}

	// 获取大广告跳转地址
	public String getADurl() {
		SharedPreferences sp = getSharedPreferences("tomnewsad",
				Context.MODE_PRIVATE);
		// An empty result makes initView skip the ad click listener.
		return sp.getString("adurl", "");
	}

	// 获取大广告图片地址
	public String getADpic() {
		SharedPreferences sp = getSharedPreferences("tomnewsad",
				Context.MODE_PRIVATE);
		// An empty result makes initView skip loading the ad image.
		return sp.getString("picurl", "");
	}

	/**
	 * 对话框提示输入rul
	 */
	private void inputTitleDialog() {
		// Prefilled with the same address as pixurl; whatever the user confirms is passed to
		// loadUrl unchanged.
		inputedittext = new EditText(Welcome.this);
		inputedittext.setText("https://www.pixnet.net/");
		inputedittext.setFocusable(true);
		AlertDialog.Builder inputDialog = new AlertDialog.Builder(Welcome.this);
		inputDialog
				.setTitle("输入网址")
				.setView(inputedittext)
				.setNegativeButton("取消", null);
		inputDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						inputurl = inputedittext.getText().toString();
						webView.loadUrl(inputurl);
					}
				}).show();
	}

	/**
	 * 初始化外部跳转参数
	 */
	private void initData() {
		// Set before the extras check, so a launch without extras still loads the site.
		url = mtomurl;
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle == null) {
				// With no extras, the ad settings from earlier launches stay as stored.
				return;
			}
			String adswitch = bundle.getString("adswitch"); // 获取大广告开关
			String adid = bundle.getString("adid");// 获取广告id
			String adurl = bundle.getString("adurl");// 获取广告跳转地址
			String picurl = bundle.getString("picurl");// 获取广告图片地址
			String newsurl = bundle.getString("newsurl");// 获取新闻页展示
			// Only "yes" or "no", ignoring case, change the stored switch; any other value or none
			// keeps the old one.
			if ("yes".equalsIgnoreCase(adswitch)) {
				saveADTag(true, Welcome.this);
			}
			if ("no".equalsIgnoreCase(adswitch)) {
				saveADTag(false, Welcome.this);
			}
			if (adurl != null && !adurl.isEmpty()) {
				saveADurl(adurl, Welcome.this);
			}
			if (picurl != null && !picurl.isEmpty()) {
				saveADpic(picurl, Welcome.this);
			}
			if (adid != null && !adid.isEmpty()) {
				saveADid(adid, Welcome.this);
			}
			// The news URL is not persisted; it applies to this launch only.
			if (newsurl != null && !newsurl.isEmpty()) {
				advClick_flag = true;
				welcome_newsurlstr = newsurl;
			}
		}
	}

	// 渲染进度条
	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The bar's scale is 0–30: it appears only while progress is below 30 (e.g. 15 fills
			// half) and is hidden from 30 on.
			if (newProgress >= 30) {
				if (top_progress != null){
					top_progress.setVisibility(View.INVISIBLE);
				}
				isAdd = false;
			} else {
				if (!isAdd) {
					top_progress = (ProgressBar) LayoutInflater.from(mcontext).
							inflate(R.layout.progress_horizontal,null);
					top_progress.setMax(30);
					top_progress.setProgress(0);
					// Width -1 is MATCH_PARENT; the bar is added on top of m_rl's existing
					// children.
					m_rl.addView(top_progress,-1,barHeight);
					isAdd = true;
				}
				top_progress.setVisibility(View.VISIBLE);
				top_progress.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// The alert result is confirmed at once, before the default handling runs.
			result.confirm();
			return super.onJsAlert(view, url, message, result);
		}
		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				JsResult result) {
			return super.onJsConfirm(view, url, message, result);
		}
		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, JsPromptResult result) {
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}
		
	}

	// 自定义WebViewClient
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			isLoadingFinish = true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			isLoadingFinish = false;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Any reported load error swaps the WebView for the reload image.
			webviewerror();
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

	}

	/**
	 * Hides the progress bar and WebView and shows the reload image; that image's click handler
	 * undoes this.
	 */
	public void webviewerror() {
		if (top_progress != null) {
			top_progress.setVisibility(View.INVISIBLE);
		}
		webView.setVisibility(View.INVISIBLE);
		activity_m_reLoadImage.setVisibility(View.VISIBLE);
	}

	private boolean checknetwork(Context context) {
		boolean net = true;
		// Shows a long toast only when there is no connection.
		if (NetTools.isNetworkConnected(context)) {
			net = true;
		} else {
			Toast.makeText(context, "当前没有网络，请保持网络通畅！",
							Toast.LENGTH_LONG).show();
			net = false;
		}
		return net;
	}

	/**
	 * Back first steps through WebView history; only with no history and on a first press (repeat
	 * count 0) does it ask before exiting. Menu is swallowed, and repeated back presses fall
	 * through to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 拦截返回键
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			exitdialog();
			return true;
		}
		// 拦截菜单键
		if (keyCode == KeyEvent.KEYCODE_MENU) { // 拦截MENU
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 如果关闭打AlertDialog,提示是否确认退出
	 */
	protected void exitdialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认退出吗?");
		builder.setTitle("提示");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Only this Activity is finished.
				finish();
			}
		});
		builder.create().show();
	}

	/**
	 * 背景统计代码,页面统计
	 */
	public static void pageTrackViewListeners(String category,String action, String label, String itemid) {
		// Sends only when AppApplication.config_pktraker is set; any exception is printed, so
		// tracking failures never reach the caller. onCreate, for example, passes pkracker_NAME as
		// the category and "Welcome" as the action.
		if(AppApplication.config_pktraker){
			 try {
					PkTracker.getInstance().pageTrackingListeners(
							AppApplication.pkracker_NAME,
							category, 
							action,
							label, 
							itemid,
							AppApplication.app_VERSION);					
				} catch (Exception e) {
					e.printStackTrace();
				}
		}		
	}

	/**
	 * 背景统计代码,事件统计
	 */
	public static void eventTrackingListeners(String category,String action, String label, String itemid) {
		// Same guard and error handling as pageTrackViewListeners, but records an event instead of
		// a page view.
		if(AppApplication.config_pktraker){
			 try {
					PkTracker.getInstance().eventTrackingListeners(
							AppApplication.pkracker_NAME,
							category, 
							action,
							label, 
							itemid,
							AppApplication.app_VERSION);
				} catch (Exception e) {
					e.printStackTrace();
				}
		}		
	}


	ShareDialog shareDilaog;
}
