/*
 * A dialog button listener that finishes the SplashActivity it was built with, whichever button
 * was pressed.
 */
package app.webview.ui;

import android.content.DialogInterface;

import kr.co.cytavo.letsgo.phonics.activity.SplashActivity;

public class FinishOnClickListener implements DialogInterface.OnClickListener {

    /**
     * The activity whose finish() runs when a click arrives.
     */
    public final SplashActivity activity;

    public FinishOnClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }

}
