/*
 * Tracks the load error of the current page and reports page start and finish to a
 * WebViewCallback. onPageStarted clears the stored error. Either onReceivedError overload records
 * an error unless the failing URL ends in an ignored suffix. onPageFinished flushes cookies, then
 * hands the listener the stored code and description, where 0 and null mean none. The older
 * overload also replaces the page with a one-character document, while the newer one acts only on
 * API 23 and up and only records the error.
 */
package app.webview.ui;

import app.util.AppLogger;

import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class LoggingWebViewClient extends WebViewClient {

    public WebViewCallback listener = null;
    /**
     * 0 means no error was recorded for the current load; otherwise it holds the code passed to
     * onReceivedError.
     */
    public int errorCode = 0;
    public String errorDescription = null;
    public final String tag = LoggingWebViewClient.class.getSimpleName();

    /**
     * The match is case-sensitive and checks the end of the whole URL. A missing a.png leaves the
     * error state untouched, but a.PNG or a.png?v=1 still records an error.
     */
    public String[] ignoredSuffixes = {
            ".png",
            ".mp3",
            ".jpg"
    };

    public LoggingWebViewClient(WebViewCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        AppLogger.d("onLoadResource [" + view.getProgress() + "] " + url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Uses CookieManager.flush above API 21, so from API 22, and CookieSyncManager.sync on API
        // 21 and below, to persist cookies set during the load.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }

        listener.onPageFinished(view, url, errorCode, errorDescription);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The listener is notified before the fields are cleared, so during this call the public
        // fields still hold the previous load's error.
        listener.onPageStarted(view, url, favicon);
        errorCode = 0;
        errorDescription = null;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
        Log.e(tag, "onReceivedError => errorCode :" + errorCode);
        Log.e(tag, "onReceivedError => description :" + description);
        Log.e(tag, "onReceivedError => failingUrl :" + failingUrl);
        Log.e(tag, "onReceivedError => view.getOriginalUrl :" + view.getOriginalUrl());

        for (String suffix : ignoredSuffixes) {
            if (failingUrl.endsWith(suffix)) {
                return;
            }
        }
        this.errorCode = errorCode;
        this.errorDescription = description;
        // Loads a tiny HTML document containing a single dot in place of the failed page.
        view.loadData(".", "text/html", "UTF-8");
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Below API 23 this overload records nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.d(tag, "error.getErrorCode() =>" + error.getErrorCode());
            Log.d(tag, "error.getErrorMEssage =>" + error.getDescription());
            Log.d(tag, "request.getMethod() =>" + request.getMethod());
            Log.d(tag, "request.getUrl() =>" + request.getUrl());

            for (String suffix : ignoredSuffixes) {
                if (request.getUrl().toString().endsWith(suffix)) {
                    return;
                }
            }

            this.errorCode = error.getErrorCode();
            // getDescription is declared as a CharSequence, hence the cast to String.
            this.errorDescription = (String) error.getDescription();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // false lets the WebView load every URL itself instead of passing it to another app.
        return false;
    }

}
