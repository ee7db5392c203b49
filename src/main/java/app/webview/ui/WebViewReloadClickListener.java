/*
 * A dialog button listener that reloads the WebViewActivity's current URL on the UI thread and
 * counts one more retry.
 */
package app.webview.ui;

import android.content.DialogInterface;

import kr.co.cytavo.letsgo.phonics.activity.WebViewActivity;

public class WebViewReloadClickListener implements DialogInterface.OnClickListener {

    public final WebViewActivity webViewActivity;

    public WebViewReloadClickListener(WebViewActivity activity) {
        webViewActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        webViewActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // currentUrl is read when the posted Runnable runs, not when the click happens.
                webViewActivity.webView.loadUrl(webViewActivity.currentUrl);
            }
        });
        // The counter goes up at once, possibly before the reload has started.
        webViewActivity.retryCount++;
    }

}
