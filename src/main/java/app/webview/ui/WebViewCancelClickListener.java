/*
 * Closes the WebViewActivity it was built with through WebViewActivity.finishActivity when a
 * dialog button is pressed, just as WebViewBackClickListener does.
 */
package app.webview.ui;

import android.content.DialogInterface;

import kr.co.cytavo.letsgo.phonics.activity.WebViewActivity;

public class WebViewCancelClickListener implements DialogInterface.OnClickListener {

    /**
     * Passed to the static finishActivity on every click.
     */
    public final WebViewActivity webViewActivity;

    public WebViewCancelClickListener(WebViewActivity activity) {
        this.webViewActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        WebViewActivity.finishActivity(webViewActivity);
    }

}
