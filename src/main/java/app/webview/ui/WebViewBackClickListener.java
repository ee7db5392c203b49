/*
 * A dialog button listener that closes the WebViewActivity it was built with through
 * WebViewActivity.finishActivity, whichever button was pressed.
 */
package app.webview.ui;

import android.content.DialogInterface;

import kr.co.cytavo.letsgo.phonics.activity.WebViewActivity;

public class WebViewBackClickListener implements DialogInterface.OnClickListener {

    /**
     * Passed to the static finishActivity on every click.
     */
    public final WebViewActivity webViewActivity;

    public WebViewBackClickListener(WebViewActivity activity) {
        webViewActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        WebViewActivity.finishActivity(webViewActivity);
    }

}
