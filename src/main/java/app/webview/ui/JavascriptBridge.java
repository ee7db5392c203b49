/*
 * Exposes methods to page scripts through WebView's JavascriptInterface mechanism. Each method
 * logs a tag and then delegates to an AppControl, except getTime, which returns the device clock.
 * The WebView calls these methods on its own background thread, not on the UI thread, so the
 * AppControl methods reached from here run on that thread.
 */
package app.webview.ui;

import app.util.AppLogger;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class JavascriptBridge {

    /**
     * Target of every bridge call except getTime.
     */
    public AppControl control = null;

    public JavascriptBridge(AppControl control, Context context) {
        this.control = control;
    }

    /**
     * Goes through exitActivity, while directCloseApp below calls instantExitApplication instead.
     */
    @JavascriptInterface
    public void closeApp() {
        AppLogger.d("closeApp exitApplication");
        control.exitActivity();
    }

    @JavascriptInterface
    public boolean closeDialog() {
        return control.closePopup();
    }

    @JavascriptInterface
    public void directCloseApp() {
        AppLogger.d("instantExitApplication");
        control.instantExitApplication();
    }

    @JavascriptInterface
    public boolean directLogout() {
        AppLogger.d("directLogout");
        return control.directLogout();
    }

    @JavascriptInterface
    public long getTime() {
        AppLogger.d("getTime");
        // Milliseconds since the Unix epoch from the device clock, so the value moves if the user
        // changes the time.
        return System.currentTimeMillis();
    }

    @JavascriptInterface
    public String getVersion() {
        AppLogger.d("getVersionName");
        return control.getVersion();
    }

    @JavascriptInterface
    public int getVersionCode() {
        // Logs the same getVersionName text as getVersion, so the log alone cannot tell the two
        // calls apart.
        AppLogger.d("getVersionName");
        return control.getVersionCode();
    }

    @JavascriptInterface
    public boolean isConnectedWIFI() {
        AppLogger.d("isConnectedWIFI");
        return control.isWifiConnected();
    }

    @JavascriptInterface
    public void loginExpired() {
        AppLogger.d("loginExpired");
        control.loginExpired();
    }

    @JavascriptInterface
    public boolean logout() {
        AppLogger.d("logout");
        return control.logout();
    }

    @JavascriptInterface
    public void openVideo(String videoUrl) {
        AppLogger.d("openVideo =>" + videoUrl);
        // The URL string comes from the page and is passed on unchanged.
        control.openVideo(videoUrl);
    }

}
