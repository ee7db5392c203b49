/*
 * Hosts one web app inside a full-screen WebView and adapts the Android side to it. onCreate loads
 * the start page with a custom header, exposes a script bridge, picks a background set from the
 * display's aspect ratio and starts listening for screen on and off. The activity hands itself to
 * the WebView client objects it builds and implements their page callbacks, which drive the
 * loading spinner, per-page backgrounds, error dialog, keep-screen-on state, child popup windows
 * and full-screen custom views. Several interface methods and callbacks post numbered messages to
 * WebViewHandler instead of acting directly, so that work runs on the main thread in queue order;
 * logout wipes web content, cookies and every shared preferences file.
 */
package kr.co.cytavo.letsgo.phonics.activity;

import app.util.AppLogger;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.webview.WebPageAssets;

import app.webview.ui.AppControl;
import app.webview.ui.CustomWebChromeClient;
import app.webview.ui.JavascriptBridge;
import app.webview.ui.LoggingWebViewClient;
import app.webview.ui.WebViewBackClickListener;
import app.webview.ui.WebViewCallback;
import app.webview.ui.WebViewCancelClickListener;
import app.webview.ui.WebViewReloadClickListener;
import app.webview.ui.WebViewTouchBlocker;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import kr.co.cytavo.letsgo.phonics.LetsgoApplication;
import kr.co.cytavo.letsgo.phonics.R;

/**
 * 웹뷰 클라이언트
 *
 */
public class WebViewActivity extends Activity implements WebViewCallback, AppControl {

	public final String TAG = WebViewActivity.class.getSimpleName();

	public Context context = null;
	public WebView webView = null;
	public ImageView backgroundImage = null;

	/**
	 * Created with the activity on the main thread, so the no-argument Handler binds to the main
	 * looper and every numbered message is handled on the UI thread after the current callback
	 * returns.
	 */
	public Handler handler = new WebViewHandler(this);

	/**
	 * Read by showLoadingError: values 0 to 2 offer RETRY and CLOSE, 3 or more offer only CLOSE;
	 * nothing in this class increments it.
	 */
	public int retryCount = 0;

	public String currentUrl = null;

	/**
	 * Set in onCreate from the display aspect ratio: 7 below 1.6, 26 at exactly 1.6, 25 above; it
	 * selects which background drawables are used.
	 */
	public int screenType = 25;

	public LinearLayout dimLayer;

	public LinearLayout errorLayer = null;
	public LinearLayout webViewLayer = null;
	public LinearLayout keepScreenLayer = null;
	public FrameLayout customViewLayer = null;
	public FrameLayout loadingLayer = null;
	public View customView;
	
	/**
	 * Tracks whether the start page's script popup is open so the back key can toggle it;
	 * closePopup resets it.
	 */
	public boolean popupOpen = false;

	public CustomWebChromeClient chromeHelper = null;
	public LetsgoApplication app = null;
	
	public CheckBox skipCheckBox = null;

	/**
	 * At most one sound player is kept; it is released before a new one is created and again in
	 * onStop.
	 */
	public MediaPlayer mediaPlayer = null;
	
	/**
	 * Captured once in onPageStarted before any override, so later pages can get the layout's
	 * original params back after a full-size page.
	 */
	public ViewGroup.LayoutParams defaultLayoutParams = null;
	
	/**
	 * Registered in onCreate and unregistered in onDestroy; forwards screen off and on to
	 * onScreenStateChanged and ignores any other action.
	 */
	public BroadcastReceiver screenReceiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
	            onScreenStateChanged(false);
	        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
	        	onScreenStateChanged(true);
	        }
	    }
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_web_view2);
		app = (LetsgoApplication) getApplication();
		
		// Creates the legacy cookie sync singleton before any page load needs it.
		CookieSyncManager.createInstance(context);

		webView = findViewById(R.id.mainWebView);
		backgroundImage = findViewById(R.id.backgroundImage);
		webViewLayer = findViewById(R.id.webViewLayer);
		
		Map<String, String> header = new HashMap<String, String>();
		// Sent only with this first request; the same app tag is appended to each configured
		// view's user agent in configureWebView.
		header.put("Bearer", " Publisher(publisher.example) || PUBLISHER_LETSGO_App_V0.3.0");
		// Exposes a JavascriptBridge object to page scripts under a fixed global name; the bridge
		// is given this activity.
		webView.addJavascriptInterface(new JavascriptBridge(this, context), "letsgo");
		// 웹뷰 로딩
		webView.loadUrl("https://aca.publisher.example/letsgo/phonics/book_main.aspx", header);
		
		chromeHelper = new CustomWebChromeClient(this, webView, this);

		configureWebView(webView);

		// Logs each touch phase and returns false, so touches always continue to the WebView's own
		// handling.
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					AppLogger.i("onTouch ACTION_DOWN [" + event.getX() + " : " + event.getY());
					break;

				case MotionEvent.ACTION_UP:
					AppLogger.i("onTouch ACTION_UP [" + event.getX() + " : " + event.getY());
					break;

				case MotionEvent.ACTION_MOVE:
					AppLogger.i("onTouch ACTION_MOVE [" + event.getX() + " : " + event.getY());
					break;
					
				case MotionEvent.ACTION_CANCEL:
					AppLogger.i("onTouch ACTION_CANCEL [" + event.getX() + " : " + event.getY());
					break;

				default:
					AppLogger.i("onTouch ACTION_UNDEFINE [" + event.getX() + " : " + event.getY());
				}
				return false;
			}
		});
		
		Display display = getWindowManager().getDefaultDisplay();           
		DisplayMetrics metrics = new DisplayMetrics();
		display.getRealMetrics(metrics);

		int realWidth = metrics.widthPixels;
		int realHeight = metrics.heightPixels;
		Log.d(TAG, "realWidth =>" + realWidth + " : " + realHeight);
		
		// Example: 1280x800 gives 1.6 and type 26, 1024x768 gives 1.33 and type 7, 2000x1200 gives
		// 1.67 and type 25. The equality test only matches sizes whose division rounds to the same
		// double as the literal 1.6.
		double ratio = ((double) realWidth) / realHeight;
		if(ratio < 1.6) {
			screenType = 7;
		}else
		if(ratio == 1.6){
			screenType = 26;
		}else {
			screenType = 25;
		}

		if(screenType == 7) {
			setBackgroundImage(R.drawable.phonics_7_bg_2);
		}else
		if(screenType == 26) {
			setBackgroundImage(R.drawable.phonics_26_bg_2);
		}else {
			// Type 25 has no background set, so the image is hidden.
			backgroundImage.setVisibility(View.GONE);
		}
		
		customViewLayer = findViewById(R.id.customView);
		
		IntentFilter screenStateFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
	    screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);
	    registerReceiver(screenReceiver, screenStateFilter);
	    
	    // Its keep-screen-on flag is switched per page in onPageFinished through setKeepScreenOn.
	    keepScreenLayer = findViewById(R.id.keepScreen);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		AppLogger.d("onKeyDown!!!!!!!!!! =>" + keyCode + "   url =>" + webView.getUrl());

		// KEYCODE_BACK = 4
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While the error layer is up the back key is swallowed, leaving the error dialog's
			// buttons as the way out.
			if(errorLayer != null && errorLayer.isShown()) {
				return true;
			}
			
			// On the start page the back key toggles the page's own popup through script, with the
			// dim overlay blocking touches while it is open; on other pages it walks web history.
			if (webView.getUrl().contains("book_main.aspx")) {
				if (!popupOpen) {
					popupOpen = true;
					setDimOverlay(true);
					runJavascript("popup_func('open');", webView);
				} else {
					popupOpen = false;
					setDimOverlay(false);
					runJavascript("popup_func('close');", webView);
				}
				return true;
			} else  if (webView.canGoBack()) {
				webView.goBack();
				return true;
			}
			// Reached only when there is no web history, so any dim overlay is cleared before the
			// default back handling runs.
			setDimOverlay(false);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		 // Below half-loaded nothing changes; at 50 percent or more the background is matched to
		 // the URL being loaded.
		 if(newProgress >= 50) {
			 final String url = view.getUrl();
			 // For type 25 onCreate set the image GONE and nothing here shows it again, so this
			 // branch only runs for types 7 and 26. Example: type 7 on a submain_unit.aspx URL
			 // gets phonics_7_bg_4.
			 if(backgroundImage.getVisibility() == View.VISIBLE) {
				 if(url.contains("book_main.aspx")) {
					if(screenType == 7) {
						setBackgroundImage(R.drawable.phonics_7_bg_2);
					}else
					if(screenType == 26) {
						setBackgroundImage(R.drawable.phonics_26_bg_2);
					}
				 }else
				 if(url.contains("Level_main.aspx") || url.contains("submain_unit.aspx")) {
					if(screenType == 7) {
						setBackgroundImage(R.drawable.phonics_7_bg_4);
					}else
					if(screenType == 26) {
						setBackgroundImage(R.drawable.phonics_26_bg_4);
					}
				 }else
				 if(url.contains("sub_unit.aspx")) {
					if(screenType == 7) {
						setBackgroundImage(R.drawable.phonics_7_bg_3);
					}else
					if(screenType == 26) {
						setBackgroundImage(R.drawable.phonics_26_bg_3);
					}
				 }else
				 if(url.contains("audio_list.aspx")) {
					if(screenType == 7) {
						setBackgroundImage(R.drawable.phonics_7_bg_5);
					}else
					if(screenType == 26) {
						setBackgroundImage(R.drawable.phonics_26_bg_5);
					}
				 }else{
					// Unmatched pages keep the current drawable and only get a white background
					// colour behind it.
					backgroundImage.setBackgroundColor(Color.WHITE);
				 }
			 }
		}
	}

	/**
	 * Looks the view up lazily in case the field has not been set yet.
	 */
	public final void setBackgroundImage(int resId) {
		if (backgroundImage == null) {
			backgroundImage = findViewById(R.id.backgroundImage);
		}
		backgroundImage.setImageResource(resId);
	}

	@Override
	public void onCreateWindow(WebView childWebView, Message msg) {
		// Finds the popup container lazily on first use.
		if (popupLayer == null) {
			popupLayer = findViewById(R.id.popupLayer);
		}
		// Child windows get the same settings as the main view, then a fixed mobile browser user
		// agent replaces the tagged one.
		configureWebView(childWebView);
		childWebView.getSettings().setUserAgentString(
				"Mozilla/5.0 (Linux; Android 4.1.1; Galaxy Nexus Build/JRO03C) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.166 Mobile Safari/535.19");

		popupWebView = childWebView;
		// Only one child window is shown at a time; any previous one is removed before the new
		// view is added.
		popupLayer.removeAllViews();
		popupLayer.addView(childWebView);
		popupLayer.setVisibility(View.VISIBLE);

		// Popups are forced into portrait; onCloseWindow switches back to landscape.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
	}
	
	@Override
	public void onCloseWindow(WebView webView) {
		AppLogger.d("onCloseWindow !!!!!!!!! =>" + currentUrl);
		
		AppLogger.d("onCloseWindow !!!!!!!!! =>" + webView.getUrl());
		// Acts only while a popup is visible, so a repeated close call does nothing.
		if (popupLayer != null && popupLayer.getVisibility() == View.VISIBLE) {
			popupWebView.clearHistory();
			popupWebView.clearCache(true);
			popupWebView = null;
			popupLayer.removeAllViews();
			popupLayer.setVisibility(View.INVISIBLE);
			
			// Landscape is restored unless the last started URL begins with a fixed host prefix,
			// in which case the orientation is left as it is.
			if(currentUrl != null) {
				if(!currentUrl.startsWith("https://pass.publisher.example")) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				}
			}
		}
	}

	public LinearLayout popupLayer = null;
	public WebView popupWebView = null;

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		Log.d(TAG, "onPageStarted [" + view.getId() + "] " + url);

		// Shared with onCloseWindow, which checks it to decide the orientation.
		currentUrl = url;

		// Message 14 shows the loading spinner; onPageFinished sends 15 to hide it.
		handler.sendEmptyMessage(14);
		
		if(defaultLayoutParams == null) {
			defaultLayoutParams = webView.getLayoutParams();
		}
		
		// Pages whose URL contains the fixed code host get a full-size layout; all others get the
		// captured original params back.
		if(url.contains("code.publisher.example")) {
			// Set layout params for your WebView here.
			webView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
		}else{
			// Set layout params for your WebView here.
			webView.setLayoutParams(defaultLayoutParams);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url, int errorCode, String description) {
		// A negative code means the load failed, and the error dialog and layer are shown instead
		// of the normal finish steps.
		if (errorCode < 0) {
			showLoadingError(errorCode);
		} else {
			handler.sendEmptyMessage(15);

			if(webViewLayer != null && webViewLayer.getVisibility() != View.VISIBLE) {
				webViewLayer.setVisibility(View.VISIBLE);
			}

			if(errorLayer != null && errorLayer.getVisibility() == View.VISIBLE) {
				errorLayer.setVisibility(View.INVISIBLE);
			}

			AppLogger.d("url =>" + url);

			// Each htmlPages entry contained in the URL releases any current player and starts the
			// look-and-choose sound again, so only one player survives even if several entries
			// match.
			for (String scheme : WebPageAssets.htmlPages) {
				if (url.contains(scheme)) {
					if (mediaPlayer != null) {
						mediaPlayer.release();
						mediaPlayer = null;
					}
					mediaPlayer = MediaPlayer.create(this, R.raw.lookandchoose);
					mediaPlayer.start();
				}
			}

		}

		// Applies after both success and failure. The start page also drops its history so back
		// never returns to earlier pages; the start, level and unit pages let the screen sleep,
		// any other page keeps it awake.
		if (url.contains("book_main.aspx")) {
			view.clearHistory();
			setKeepScreenOn(false);
		}else
		if(url.contains("Level_main.aspx") || url.contains("submain_unit.aspx") || url.contains("sub_unit.aspx")) {
			setKeepScreenOn(false);
		}else{
			setKeepScreenOn(true);
		}
	}

	/**
	 * A null view means the main WebView. The command runs through evaluateJavascript and its
	 * result is only logged.
	 */
	public final void runJavascript(String strJavascriptCommand, WebView webView) {
		if(webView == null) {
			webView = this.webView;
		}
		AppLogger.d("javascriptCommand [" + webView.getId() + "] : " + strJavascriptCommand);
		final String command = "javascript:" + strJavascriptCommand;

		if (strJavascriptCommand != null) {
			AppLogger.d("command =>" + command);
			webView.evaluateJavascript(command, new ValueCallback<String>() {
				@Override
				public void onReceiveValue(String s) {
					AppLogger.d("onReceiveValue evaluateJavascript =>" + s);
				}
			});
		}
	}

	public void onScreenStateChanged(boolean isScreenState) {
		AppLogger.d("isScreenState =>" + isScreenState);
		AppLogger.d("isScreenState =>" + isScreenState);
		AppLogger.d("isScreenState =>" + isScreenState);
		AppLogger.d("isScreenState =>" + isScreenState);
		AppLogger.d("isScreenState =>" + isScreenState);
		AppLogger.d("isScreenState =>" + isScreenState);

		// 화면이 꺼지면
		if(!isScreenState) {
			// Tells the page to stop its audio when the screen turns off; turning on needs no
			// action.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					WebViewActivity activity = WebViewActivity.this;
					runJavascriptOn(activity, "audioStop();", activity.webView);
				}
			});
		}
	}

	@Override
	public boolean openVideo(String url) {
		AppLogger.d("openVideo ========>" + url);

		// Posting message 18 with the URL means openVideoWithPrompt builds its dialog on the main
		// thread whatever thread calls openVideo.
		Message msg = new Message();
		msg.what = 18;
		msg.obj = url;

		handler.sendMessage(msg);

		return true;
	}

	@Override
	public boolean exitActivity() {
		// Only this activity finishes; instantExitApplication finishes every activity sharing the
		// task affinity.
		super.finish();
		return true;
	}

	@Override
	public void instantExitApplication() {
		finishAffinity();
	}

	@Override
	public boolean logout() {
		// logout, directLogout and loginExpired all post message 11, so they behave the same:
		// doLogout runs later on the main thread.
		handler.sendEmptyMessage(11);
		return true;
	}

	@Override
	public boolean directLogout() {
		handler.sendEmptyMessage(11);
		return true;
	}

	@Override
	public void loginExpired() {
		handler.sendEmptyMessage(11);
	}

	@Override
	public int getVersionCode() {
		try {
			// Returns 0 if the package lookup fails.
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			AppLogger.e("e =>" + e.getMessage());
			return 0;
		}
	}

	@Override
	public boolean closePopup() {
		// Message 17 clears the dim overlay on the main thread; popupOpen is reset at once so the
		// next back key on the start page opens the popup again.
		handler.sendEmptyMessage(17);
		popupOpen = false;
		return true;
	}

	/**
	 * Shows or hides the dim layer and swaps the webViewLayer touch listener: returning true
	 * consumes touches while dimmed, false lets them through.
	 */
	public final void setDimOverlay(boolean isShow) {
		if (dimLayer == null) {
			dimLayer = findViewById(R.id.alertDialogDimLayer);
		}

		if (isShow) {
			dimLayer.setVisibility(View.VISIBLE);
			webViewLayer.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
		} else {
			dimLayer.setVisibility(View.GONE);
			webViewLayer.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(screenReceiver);
	}
	
	@Override
	public boolean isFullscreen() {
		return false;
	}

	@Override
	public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
		// if a view already exists then immediately terminate the new one
		if (customView != null) {
			callback.onCustomViewHidden();
			return;
		}

		// Assumes the given view is a FrameLayout and attaches the back-key listener to its first
		// child; back on that child hands the hide to chromeHelper.
		final View root = ((FrameLayout) view).getChildAt(0);
		view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		root.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
					chromeHelper.onHideCustomView();
					return true;
				}
				return false;
			}
		});
		// The main WebView is hidden while the black full-size layer holds the custom view;
		// onHideCustomView reverses each step and clears customView so a new one can be accepted.
		customView = view;
		customViewLayer.setVisibility(View.VISIBLE);
		customViewLayer.setBackgroundColor(Color.BLACK);
		customViewLayer.bringToFront();
		webView.setVisibility(View.GONE);
		customViewLayer.addView(customView);
	}

	@Override
	public void onHideCustomView() {
		customViewLayer.removeView(customView);
		customView = null;
		customViewLayer.setVisibility(View.INVISIBLE);
		webView.setVisibility(View.VISIBLE);
	}

    @Override
    public boolean isWifiConnected() {
        return app.isWifiConnected();
    }

	/**
	 * Fixed answers to the interface queries: no network block, splash or rotation lock, not full
	 * screen, a constant version string and a 30 second timeout.
	 */
	@Override
	public boolean isNetworkBlocked() {
		return false;
	}
	
	@Override
	public boolean isSplashShown() {
		return false;
	}
	
	@Override
	public boolean isRotationLocked() {
		return false;
	}

	@Override
	public String getVersion() {
		return "0.3.0";
	}

	@Override
	public int getTimeoutSeconds() {
		return 30;
	}

	/**
	 * The flag is set on keepScreenLayer, so it holds only while that view is attached and
	 * visible.
	 */
	public final void setKeepScreenOn(boolean isKeepScreenOn) {
		AppLogger.d(isKeepScreenOn ? "keepScreenOn!!! on on" : "keepScreenOn!!! off off");
		keepScreenLayer.setKeepScreenOn(isKeepScreenOn);
	}

	/**
	 * 웹뷰 세팅
	 * 
	 * @param wvArray
	 */
	public final void configureWebView(WebView... wvArray) {
		AppLogger.d("BuildConfig.DEBUG =>false");

		// Every passed view gets identical settings, its own LoggingWebViewClient and
		// CustomWebChromeClient, and the app tag appended to its user agent. The chrome client is
		// always built with the main webView field, even for a child window.
		for (WebView wv : wvArray) {
			// webview 디버그 허용 <디버그 타겟 접근허용>
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				// Remote debugging follows the application's debuggable flag; the setting is
				// process-wide, not per view.
				if(LetsgoApplication.debuggable) {
					WebView.setWebContentsDebuggingEnabled(true);
				}else{
					WebView.setWebContentsDebuggingEnabled(false);
					WebView.setWebContentsDebuggingEnabled(false);
				}
			}
			wv.getSettings().setAllowFileAccessFromFileURLs(true);
			wv.getSettings().setAllowUniversalAccessFromFileURLs(false);
			
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				wv.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			}
			
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				wv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			}
			wv.getSettings().setDefaultTextEncodingName("UTF-8");
			wv.getSettings().setJavaScriptEnabled(true);
			wv.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
			wv.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
			wv.getSettings().setAppCacheEnabled(true);
			wv.getSettings().setLoadsImagesAutomatically(true);
			wv.getSettings().setUseWideViewPort(true);
			wv.getSettings().setLoadWithOverviewMode(true);

			wv.getSettings().setBuiltInZoomControls(false);
			wv.getSettings().setDisplayZoomControls(false);
			String ua = wv.getSettings().getUserAgentString() + " Publisher(publisher.example) || PUBLISHER_LETSGO_App_V0.3.0";
			wv.getSettings().setUserAgentString(ua);

			wv.setWebViewClient(new LoggingWebViewClient(this));
			wv.setWebChromeClient(new CustomWebChromeClient(this, webView, this));

			wv.setVerticalScrollBarEnabled(false);
			
			wv.getSettings().setAllowContentAccess(true);
			wv.getSettings().setAllowFileAccess(true);

			// Web databases are kept in the app-private databases directory.
			String databasePath = wv.getContext().getDir("databases", Context.MODE_PRIVATE).getPath();
			wv.getSettings().setDatabaseEnabled(true);
			wv.getSettings().setDatabasePath(databasePath);
			wv.getSettings().setDomStorageEnabled(true);
			// Script-opened windows plus multiple-window support let pages request child windows,
			// which this activity places in popupLayer.
			wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			wv.getSettings().setSupportMultipleWindows(true);

			wv.getSettings().setMediaPlaybackRequiresUserGesture(true);

			wv.getSettings().setPluginState(WebSettings.PluginState.ON);

            wv.getSettings().setDomStorageEnabled(true);
		}
	}

	/**
	 * Builds a non-cancelable dialog so a choice is required, with the error code in brackets
	 * appended to the localized text. Example: retryCount 1 and code -2 show the retry message
	 * ending in [-2] with RETRY and CLOSE.
	 */
	public final void showLoadingError(int errorCode) {
		// 3회 이상 로딩 시도어러면 종료
		String error = " [" + errorCode + "]";

		// setup the alert builder
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
		builder.setCancelable(false);

		if (retryCount >= 3) {
			builder.setMessage(getString(R.string.webview_loading_error_close_landscape) + error);
			builder.setPositiveButton("CLOSE", new WebViewBackClickListener(this));
		} else {
			builder.setMessage(getString(R.string.webview_loading_error_retry_landscape) + error);
			builder.setPositiveButton("RETRY", new WebViewReloadClickListener(this))
					.setNegativeButton("CLOSE", new WebViewCancelClickListener(this));
		}

		// create and show the alert dialog
		builder.show();

		// The error layer replaces the web layer; onPageFinished reverses this after a later
		// successful load.
		if(errorLayer == null) {
			errorLayer = findViewById(R.id.errorImageLayer);
		}

		errorLayer.setVisibility(View.VISIBLE);
		webViewLayer.setVisibility(View.INVISIBLE);
	}

	/**
	 * 웹뷰 클라이언트 핸들러
	 */
	public static class WebViewHandler extends Handler {

		/**
		 * Strong reference to the owning activity, used by every case.
		 */
		public final WebViewActivity activity;

		public WebViewHandler(WebViewActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Codes: 14 shows and 15 hides the spinner, 18 opens the video prompt with the URL in
			// obj, 17 undims, 19 stops page audio, 11 logs out, 12 stops loading; any other code
			// finishes the activity.
			switch(msg.what) {
				case 14:
					setLoadingVisible(activity, true);
					break;

				case 15:
					setLoadingVisible(activity, false);
					break;

				case 18:
					String videoUrl = (String) msg.obj;
					AppLogger.d("PAGE_OPEN_VIDEO================= >" + videoUrl);
					activity.openVideoWithPrompt(videoUrl);
					break;

				case 17:
					setDimmed(activity, false);
					break;

				case 19:
					runJavascriptOn(activity, "audioStop();", null);
					break;

				case 11:
					logout(activity);
					break;

				case 12:
					AppLogger.d("delayed =>" + msg.obj);
					activity.webView.stopLoading();
					break;

				default:
					finishActivity(activity);
					break;
			}
		}
	}

	/**
	 * Static helpers used by the handler; each forwards to the matching instance method.
	 */
	public static void runJavascriptOn(WebViewActivity a, String cmd, WebView v) {
		a.runJavascript(cmd, v);
	}

	public static void finishActivity(WebViewActivity a) {
		a.finish();
	}
	
	public static void setLoadingVisible(WebViewActivity a, boolean visible) {
		// The touch blocker is attached only on the first lookup, together with caching the
		// layout.
		if(a.loadingLayer == null) {
			a.loadingLayer = a.findViewById(R.id.loadingCircularLayout);
			a.loadingLayer.setOnTouchListener(new WebViewTouchBlocker(a));
		}
		a.loadingLayer.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	public static void logout(WebViewActivity a) {
		a.doLogout();
	}
	
	public static void setDimmed(WebViewActivity a, boolean isDimmed) {
		a.setDimOverlay(isDimmed);
	}
	
	/**
	 * Runs in three groups; failures in the first two are logged and do not stop the later ones.
	 */
	public final void doLogout() {
		AppLogger.d("doLogout!!!!!!!!!");
		// Loading a blank page first replaces the current content before history, cache and view
		// are cleared.
		try {
			// 웹뷰 초기화
			webView.loadUrl("about:blank");
			webView.clearHistory();
			webView.clearCache(true);
			webView.clearView();
			
			// Web 캐시 초기화
			CookieSyncManager mCookieSyncManager = CookieSyncManager.createInstance(WebViewActivity.this);
			CookieManager mCookieManager = CookieManager.getInstance();
			mCookieManager.setAcceptCookie(true);
			// Only session cookies are removed; persistent cookies are left in place.
			mCookieManager.removeSessionCookie();
			mCookieSyncManager.sync();
			
			deleteDatabase("webview.db");
			deleteDatabase("webviewCache.db");
			
		} catch (Exception e) {
			AppLogger.e("e =>" + e.getMessage());
			e.printStackTrace();
		}
		
		try {
			// 셰어드 프리퍼런스 파일 초기화
			File sharedPreferenceDirFile = new File(context.getFilesDir().getParent() + "/shared_prefs/");
			
			// Deletes every preferences file, then clears each named preferences object through
			// the API so in-memory copies are emptied; because commit writes a file back, a second
			// pass after a 100 ms pause deletes those files again.
			File[] sharedPreferenceFileArray = sharedPreferenceDirFile.listFiles();
			String[] sharedPreferenceFileNames = sharedPreferenceDirFile.list();
			
			for (File file : sharedPreferenceFileArray) {
				AppLogger.d("sharedPreferenceFile file =>" + file.getAbsolutePath() + " / " + file.delete());
			}
			
			for (int i = 0; i < sharedPreferenceFileArray.length; i++) {
				context.getSharedPreferences(sharedPreferenceFileNames[i].replace(".xml", ""), Context.MODE_PRIVATE).edit().clear().commit();
			}
			
			try {
				Thread.sleep(100);
			} catch (InterruptedException ie) {
				AppLogger.e("1e =>" + ie.getMessage());
			}
			
			for (int i = 0; i < sharedPreferenceFileNames.length; i++) {
				new File(sharedPreferenceDirFile, sharedPreferenceFileNames[i]).delete();
			}
			
		} catch (Exception e) {
			AppLogger.e("2e =>" + e.getMessage());
			e.printStackTrace();
		}
		
		// Removes the two stored data keys from prefData as a final step that runs even if the
		// file cleanup above failed.
		SharedPreferences prefs = getSharedPreferences("prefData", Context.MODE_PRIVATE);
		prefs.edit().remove("data1").commit();
		prefs.edit().remove("data2").commit();
	}

	@Override
	public void onUserLeaveHint() {
		super.onUserLeaveHint();

		// Message 19 asks the page to stop its audio when the user leaves the activity.
		handler.sendEmptyMessage(19);
	}

	@Override
	public void onStop() {
		super.onStop();

		// Frees the sound player; a new one is created on the next matching page.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	public void openVideoWithPrompt(final String url) {
		boolean isDataCheckDialogShow = false;

		// The skip flag defaults to false, so the mobile data warning is shown until the user
		// ticks the box.
		SharedPreferences pref = getSharedPreferences("prefData", Context.MODE_PRIVATE);
		isDataCheckDialogShow = pref.getBoolean("showDataCheckDialog", false);

		if(!isDataCheckDialogShow) {
			// setup the alert builder
			AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);

			LayoutInflater inflater = LayoutInflater.from(this);
			View dialogLayout = inflater.inflate (R.layout.checkbox, null);
			skipCheckBox = dialogLayout.findViewById(R.id.skip);
			builder.setView(dialogLayout);

			builder.setMessage("이동통신망을 이용하여 파일을 재생하시면\n별도의 데이터 통화료가 발생할 수 있습니다.\n\n파일을 재생하시겠습니까?");
			builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// The checkbox state is saved from either button, so ticking it and cancelling
					// still suppresses later prompts; only confirm starts the video.
					boolean checkbox = skipCheckBox.isChecked();
					SharedPreferences sharedPref = getSharedPreferences("prefData", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPref.edit();
					editor.putBoolean("showDataCheckDialog", checkbox);
					editor.commit();

					startVideoActivity(url);
				}
			});

			builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					boolean checkbox = skipCheckBox.isChecked();
					SharedPreferences sharedPref = getSharedPreferences("prefData", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPref.edit();
					editor.putBoolean("showDataCheckDialog", checkbox);
					editor.commit();
					// User clicked Cancel button
				}
			});

			// create and show the alert dialog
			builder.show();
		} else {
			startVideoActivity(url);
		}
	}

	public final void startVideoActivity(String url) {
		AppLogger.d("startVideoActivity =>" + url);
		Intent intent = new Intent(this, VideoViewActivity.class);
		// The URL travels in the videoUrl extra for VideoViewActivity.
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.putExtra("videoUrl", url);
		startActivity(intent);
	}
}
