/*
 * Finishes the SplashActivity it was built with whenever the dialog is dismissed, whether by a
 * button, by back or from code.
 */
package app.webview.ui;

import android.content.DialogInterface;

import kr.co.cytavo.letsgo.phonics.activity.SplashActivity;

public class FinishOnDismissListener implements DialogInterface.OnDismissListener {

    /**
     * The activity ended on every dismiss.
     */
    public final SplashActivity activity;

    public FinishOnDismissListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }

}
