/*
 * Shows a web page inside an in-app WebView, with back, forward, reload, open-outside and close
 * buttons, and switches between the page and an error text. openWeb builds the address from the
 * launching intent: the OPEN_URL string, plus any simple-typed values in the URL_DATA bundle
 * appended as query parameters. While a page loads, a loading dialog is shown and a one-shot timer
 * task is scheduled that posts a timeout message to the main-thread handler. When progress reaches
 * 100 the timer is cancelled and either the page or the error text is shown. The isWebError flag
 * is shared by the timeout handler, the error callback and the navigation buttons, and it decides
 * which of the two views appears.
 */
package com.garvobex.jalnovel.frame.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garvobex.jalnovel.common.activity.BaseActivity;
import com.garvobex.jalnovel.common.thread.ThreadProxy;
import com.garvobex.jalnovel.common.ui.SDKDialog;
import com.garvobex.jalnovel.common.utils.LogUtil;
import com.garvobex.jalnovel.common.utils.ResourceUtil;
import com.garvobex.jalnovel.common.utils.ScreenUtil;

import java.util.Timer;
import java.util.TimerTask;

public class BrowserActivity extends BaseActivity{
	
	private static final int WEB_TIME_OUT = 1000 * 60;//默认60秒
	
	public static final String URL_DATA = "url_data";
	
	public static final String OPEN_URL = "web_url";
	
	private static final int MSG_WEB_TIME_OUT = 1;
	
	/**
	 * Updated on every onPageStarted, including redirects, and handed to the open-outside button;
	 * it stays null until the first page starts.
	 */
	protected String currentUrl;
	
	protected WebView webView;
	
	private ImageButton left_back,right_back,loading_btn,openoutside,close_btn;
	
	private TimerTask timerTask;
	
	private Timer mTimer;
	
	/**
	 * isWebError is set by the timeout or by onReceivedError, and only the back, forward and
	 * refresh buttons clear it.
	 */
	private boolean isWebError,isWebLoading;
	
	private SDKDialog sdkDialog;
	
	private TextView errorMsg;
	
	private Handler mhandler;
	
	@SuppressLint({ "SetJavaScriptEnabled" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//适配开屏方向
		int orientation = ScreenUtil.getInstance().getLauncherOrientation(BrowserActivity.this);
		if (orientation != getRequestedOrientation()) {
			setRequestedOrientation(orientation);
		}
		// The Handler is bound to the looper of the thread running onCreate, so the timer thread's
		// message is handled on that thread, where the WebView and other views may be touched.
		mhandler = new Handler(Looper.myLooper()){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what == MSG_WEB_TIME_OUT){
					// obj holds the url captured by onPageStarted when this timeout was scheduled.
					String timeoutUrl = (String) msg.obj;
					//timetask定时到时
					//停止加载
					webView.stopLoading();
					Log.e("BtJalnoVel", "timeoutUrl = " + timeoutUrl);
					showErrorPage();
					// Until refresh, back or forward clears it, onPageStarted returns early, so the
					// error page's own loads get no loading dialog and no new timeout.
					isWebError = true;
					// Dropping the task reference lets a later onPageStarted schedule a fresh
					// timeout once the error flag has been cleared.
					timerTask = null;
				}
			}
		};
		setContentView(ResourceUtil.getLayoutId(BrowserActivity.this, "browser_webview_layout"));
		webView = (WebView) findViewById(ResourceUtil.getId(BrowserActivity.this, "webview"));
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheMaxSize(1024*1024*8);
        String appCachePath = getCacheDir().getAbsolutePath(); 
        webView.getSettings().setAppCachePath(appCachePath);
        // The database path is only set on API levels below 17.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webView.getSettings().setDatabasePath(appCachePath);
		}
      //允许webview对文件的操作
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			webView.getSettings().setAllowContentAccess(true);
		}
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setVerticalScrollBarEnabled(false);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		//自定义
		webView.setWebChromeClient(new BtWebChromeClient());
		webView.setWebViewClient(new BtWebViewClient());
		webView.getSettings().setBlockNetworkImage(false);
		
		left_back = (ImageButton) findViewById(ResourceUtil.getId(BrowserActivity.this, "left_back"));
		left_back.setOnClickListener(leftback);
		right_back = (ImageButton) findViewById(ResourceUtil.getId(BrowserActivity.this, "forward"));
		right_back.setOnClickListener(rightback);
		loading_btn = (ImageButton) findViewById(ResourceUtil.getId(BrowserActivity.this, "refresh"));
		loading_btn.setOnClickListener(loading);
		openoutside = (ImageButton) findViewById(ResourceUtil.getId(BrowserActivity.this, "openout"));
		openoutside.setOnClickListener(openout);
		close_btn = (ImageButton) findViewById(ResourceUtil.getId(BrowserActivity.this, "return_app"));
		close_btn.setOnClickListener(closeweb);
		
		errorMsg = (TextView) findViewById(ResourceUtil.getId(BrowserActivity.this, "bterrormsg"));
		
		// One Timer thread serves the whole activity; each load gets its own TimerTask on it, and
		// onDestroy cancels the timer.
		mTimer = new Timer();
		
		// The dialog is shown and the WebView hidden before the first load, so nothing appears
		// until progress hits 100 or an error arrives.
		sdkDialog = new SDKDialog(BrowserActivity.this);
		sdkDialog.showDialog("");
		webView.setVisibility(View.GONE);
		openWeb(getIntent());
	}
	
	/**
	 * Posts through ThreadProxy so the visibility change runs on the main thread;
	 * onProgressChanged calls it at 100 percent when there is no error.
	 */
	private void showWebPage(){
		ThreadProxy.getInstance().runOnMainThread(new Runnable() {
			public void run() {
				webView.setVisibility(View.VISIBLE);
				errorMsg.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Both this method and showLoading check isShowing, so the several callbacks that call them
	 * neither stack dialogs nor dismiss twice.
	 */
	public void dismissLoading() {
		if (sdkDialog.isShowing()) {
			sdkDialog.dismiss();
		}
	}

	protected void showErrorPage() {
		webView.setVisibility(View.GONE);
		errorMsg.setVisibility(View.VISIBLE);
	}
	
	public void showLoading() {
		if (!sdkDialog.isShowing()) {
			sdkDialog.showDialog("");
		}
	}
	
	/**
	 * Returns the intent's URL_DATA bundle, creating and attaching an empty one when it is absent;
	 * openWeb reads its parameters from that same extra.
	 */
	public static Bundle getUrlBundle(Intent param){
		Bundle data = param.getBundleExtra(URL_DATA);
		if(data == null){
			data = new Bundle();
			param.putExtra(URL_DATA, data);
		}
		return data;
	}
	
	/**
	 * The intent carries only the URL; query parameters are added separately through getUrlBundle.
	 */
	public static Intent getUrlIntent(Context context,String url){
		Intent intent = new Intent(context,BrowserActivity.class);
		intent.putExtra(OPEN_URL, url);
		return intent;
	}
	
	/**打开网页*/
	@SuppressWarnings("deprecation")
	public void openWeb(Intent param){
		Bundle data = param.getBundleExtra(URL_DATA);
		String openUrl = param.getStringExtra(OPEN_URL);
		StringBuilder postdata = new StringBuilder();
		// Only String, Integer, Boolean, Long, Float, Double and Short values become parameters;
		// null and other types are skipped, and their order follows the bundle's key set.
		if(data != null && data.size() > 0){
			for(String key : data.keySet()){
				Object value = data.get(key);
				if(value == null){
					continue;
				}
				if(value instanceof String || value instanceof Integer || value instanceof Boolean || value instanceof Long
						|| value instanceof Float || value instanceof Double || value instanceof Short){
					if(postdata.length()>0){
						postdata.append("&");
					}
					postdata.append(key).append("=").append(""+value);
				}
			}
		}
		if(postdata.length() > 0){
			LogUtil.d("postdata = [" + postdata + "]");
			// A URL already ending in "?" gets the parameters directly, one with a query gets "&".
			if(!openUrl.contains("?")){
				openUrl = openUrl + "?";
			}else if(!openUrl.endsWith("?")){
				openUrl = openUrl + "&";
			}
			openUrl = openUrl + postdata;
		}
		webView.loadUrl(openUrl);
	}
	
	View.OnClickListener leftback = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Clearing the flag before navigating lets the next onPageStarted show the dialog and
			// start a new timeout.
			if (webView.canGoBack()) {
				isWebError = false;
				webView.goBack();
			}
		}
	};
	
	View.OnClickListener rightback = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (webView.canGoForward()) {
				isWebError = false;
				webView.goForward();
			}
		}
	};
	
	View.OnClickListener loading = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			isWebError = false;
			webView.reload();
		}
	};
	
	View.OnClickListener openout = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// ACTION_VIEW with the current URL lets another app on the device open the page.
			final Intent intent = new Intent();  
            intent.setAction("android.intent.action.VIEW");  
            Uri uri = Uri.parse(currentUrl);   
            intent.setData(uri); 
            startActivity(intent);
		}
	};
	
	View.OnClickListener closeweb = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			BrowserActivity.this.finish();
		}
	};

	
	/**
	 * Keeps http and https navigation inside this WebView and drives the loading dialog, the
	 * timeout and the error flag.
	 */
	class BtWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtil.d("shouldOverrideUrlLoading url = " + url);
			// Schemes other than http and https return false and are left to the WebView's default
			// handling.
			String scheme = Uri.parse(url).getScheme();
			if(scheme.equalsIgnoreCase("https") || scheme.equalsIgnoreCase("http")){
				view.loadUrl(url);
				return true;
			}
			return false;
		}

		@Override
		public void onPageStarted(WebView view, final String url, Bitmap favicon) {
			LogUtil.d("onPageStarted  url = " + url);
			currentUrl = url;
			if (isWebError) {
				return;
			}
			showLoading();

			// Only one timeout is pending at a time: pages that start while a task exists reuse
			// it, so the timed-out url is the one from the first start.
			if (timerTask == null) {
				isWebError = false;
				timerTask = new TimerTask() {
					@Override
					public void run() {
						Message msg = mhandler.obtainMessage(MSG_WEB_TIME_OUT);
						msg.obj = url;
						mhandler.sendMessage(msg);
					}
				};
				// Fires once, WEB_TIME_OUT milliseconds after scheduling.
				mTimer.schedule(timerTask, WEB_TIME_OUT);
			}
		}

		/**
		 * Acts only on the error path; a successful load is shown by onProgressChanged when
		 * progress reaches 100.
		 */
		public void onPageFinished(WebView view, String url) {
			LogUtil.d("onPageFinished url = " + url);
			if (isWebError) {
				dismissLoading();
				showErrorPage();
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			Log.e("BtJalnoVel", "onReceivedError failingUrl = " + failingUrl);
			Log.e("BtJalnoVel", "onReceivedError errorCode = " + errorCode);
			// Setting the flag also makes the later progress-100 callback show the error text, and
			// that callback cancels the pending timeout.
			dismissLoading();
			isWebError = true;
			showErrorPage();
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			LogUtil.d("onLoadResource = " + view.getProgress());
		}

		@Override
		public void onFormResubmission(WebView view, Message dontResend,
				Message resend) {
			// Form data is always sent again without asking the user.
			resend.sendToTarget();
		}

		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {

			return super.shouldOverrideKeyEvent(view, event);
		}
	}

	/**
	 * Treats progress 100 as the end of a load, whether it succeeded or failed.
	 */
	class BtWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			if (newProgress == 100) {
				dismissLoading();
				if (!isWebError) {
					showWebPage();
				} else {
					showErrorPage();
				}
				// Cancelling and nulling the task lets the next page start a fresh timeout.
				if (timerTask != null) {
					timerTask.cancel();
					timerTask = null;
				}
				LogUtil.d("isWebError = " + isWebError);
			}
			LogUtil.d("progress = " + newProgress);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Stops scheduled timeout tasks before the WebView is destroyed.
		mTimer.cancel();
		webView.destroy();
		super.onDestroy();
	}
	
	/**自定义对象名称*/
	public String getJsobjectName(){
		return null;
	}
	
	public Object getJsBtobject(){
		return null;
	}
}
