/*
 * Receives the WebView events forwarded by CustomWebChromeClient and LoggingWebViewClient. These
 * cover page start and finish, load progress, popup creation and closing, and showing and hiding a
 * custom view.
 */
package app.webview.ui;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public interface WebViewCallback {
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

    public void onCloseWindow(WebView window);

    public void onProgressChanged(WebView view, int newProgress);

    /**
     * view is a new WebView already set on resultMsg's transport, and the implementer places it in
     * the UI.
     */
    public void onCreateWindow(WebView view, Message resultMsg);

    /**
     * errorCode 0 with a null description means no error was recorded for the load.
     */
    public void onPageFinished(WebView view, String url, int errorCode, String errorDescription);

    public void onPageStarted(WebView view, String url, Bitmap favicon);

    public void onHideCustomView();
}
