package app.webview.ui;

import a.a.k.w;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class JavascriptBridge {

    public AppControl control = null;

    public JavascriptBridge(AppControl control, Context context) {
        this.control = control;
    }

    @JavascriptInterface
    public void closeApp() {
        w.g("closeApp exitApplication");
        control.exitActivity();
    }

    @JavascriptInterface
    public boolean closeDialog() {
        // Returns control's answer, which the page receives as a script boolean.
        return control.closePopup();
    }

    @JavascriptInterface
    public void directCloseApp() {
        w.g("instantExitApplication");
        control.instantExitApplication();
    }

    @JavascriptInterface
    public boolean directLogout() {
        w.g("directLogout");
        return control.directLogout();
    }

    @JavascriptInterface
    public long getTime() {
        w.g("getTime");
        return System.currentTimeMillis();
    }

    @JavascriptInterface
    public String getVersion() {
        w.g("getVersionName");
        return control.getVersion();
    }

    @JavascriptInterface
    public int getVersionCode() {
        w.g("getVersionName");
        return control.getVersionCode();
    }

    @JavascriptInterface
    public boolean isConnectedWIFI() {
        w.g("isConnectedWIFI");
        return control.isWifiConnected();
    }

    @JavascriptInterface
    public void loginExpired() {
        w.g("loginExpired");
        control.loginExpired();
    }

    @JavascriptInterface
    public boolean logout() {
        w.g("logout");
        return control.logout();
    }

    @JavascriptInterface
    public void openVideo(String videoUrl) {
        w.g("openVideo =>" + videoUrl);
        control.openVideo(videoUrl);
    }

}
