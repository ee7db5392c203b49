/*
 * Declares what a page can ask of the app: opening a video, closing popups or the activity,
 * logging out, and reading fullscreen, network, splash, rotation-lock, version and timeout state.
 */
package app.webview.ui;

/**
 * What the page may ask of the app, through JavascriptBridge.
 */
public interface AppControl {
    public boolean openVideo(String url);

    public boolean exitActivity();

    public void instantExitApplication();

    public boolean closePopup();

    public boolean logout();

    public boolean directLogout();

    public void loginExpired();

    public boolean isFullscreen();

    public boolean isWifiConnected();

    public boolean isNetworkBlocked();

    public boolean isSplashShown();

    public boolean isRotationLocked();

    public String getVersion();

    public int getVersionCode();

    public int getTimeoutSeconds();
}
