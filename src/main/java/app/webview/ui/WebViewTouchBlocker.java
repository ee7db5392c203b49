/*
 * A touch listener that consumes every touch event, so the view it is set on never handles touches
 * itself.
 */
package app.webview.ui;

import android.view.MotionEvent;
import android.view.View;

import kr.co.cytavo.letsgo.phonics.activity.WebViewActivity;

public class WebViewTouchBlocker implements View.OnTouchListener {

    /**
     * The activity argument is not stored.
     */
    public WebViewTouchBlocker(WebViewActivity activity) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }

}
