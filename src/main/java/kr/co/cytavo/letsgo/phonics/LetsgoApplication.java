/*
 * Holds app-wide helpers. On start it records in the static debuggable flag whether the installed
 * package is marked debuggable. It also exposes a screen-ratio classifier and two connectivity
 * checks that activities reach through the application context. SplashActivity reads debuggable to
 * decide whether to run its device checks, and it calls getScreenType and isOnline during startup.
 */
package kr.co.cytavo.letsgo.phonics;

import app.util.AppLogger;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.util.DisplayMetrics;
import android.view.Display;

public class LetsgoApplication extends Application {

	/**
	 * Set once in onCreate. It stays false until then, and also stays false if the package lookup
	 * fails.
	 */
	public static boolean debuggable;
	@Override
	public void onCreate() {
		super.onCreate();

		AppLogger.i("onCreate()");
		AppLogger.i("Build.VERSION.RELEASE =>"+ android.os.Build.VERSION.RELEASE);
		AppLogger.i("Build.VERSION.SDK_INT =>"+ android.os.Build.VERSION.SDK_INT);

		PackageManager packageManager = LetsgoApplication.this.getPackageManager();
		boolean isDebug = false;
		try {
			// Tests the FLAG_DEBUGGABLE bit of this package's own flags; a NameNotFoundException
			// leaves isDebug false.
			isDebug = (packageManager.getApplicationInfo(getPackageName(), 0).flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		AppLogger.i("debuggable=>" + isDebug);
		debuggable = isDebug;
	}


	/**
	 * Classifies by width divided by height of the full display: below 1.6 gives 7, exactly 1.6
	 * gives 26, and anything wider gives 25. For example, 2048x1536 is 1.333 so 7, 1280x800 is 1.6
	 * so 26, and 1920x1080 is 1.78 so 25. The metrics follow the current rotation, so a portrait
	 * screen has a ratio below 1 and yields 7.
	 */
	public int getScreenType(Activity activity) {
		int screenType = 25;
		Display display = activity.getWindowManager().getDefaultDisplay();
		int realWidth = 0, realHeight = 0;

		DisplayMetrics displayMetrics = new DisplayMetrics();

		// getRealMetrics includes the system bar areas, unlike getMetrics.
		display.getRealMetrics(displayMetrics);

		realWidth = displayMetrics.widthPixels;
		realHeight = displayMetrics.heightPixels;

		AppLogger.d("realWidth =>" + realWidth + " : " + realHeight);

		double ratio = ((double)realWidth) / realHeight;
		if (ratio < 1.6) {//4:3 = 1.333
			screenType = 7;
		} else if (ratio == 1.6) {//16:10 = 1.6
			screenType = 26;
		}
		return screenType;
	}


	public boolean isWifiConnected() {

		boolean isAvailable = false;
		boolean isConnectedOrConnecting = false;
		ConnectivityManager connectionManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

		// getNetworkInfo returns null on devices without that network type, which is treated as
		// not connected.
		if(connectionManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null){
			isAvailable = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isAvailable();
			isConnectedOrConnecting = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
		}

		return isAvailable && isConnectedOrConnecting;
	}

	public boolean isOnline() {

		boolean isAvailable = false;
		boolean isConnectedOrConnecting = false;
		ConnectivityManager connectionManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

		if(connectionManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null){
			isAvailable = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isAvailable();
			isConnectedOrConnecting = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
		}

		// True when Wi-Fi is up, or when the mobile network is both available and connected or
		// connecting.
		return isWifiConnected() || (isAvailable && isConnectedOrConnecting);
	}
}
