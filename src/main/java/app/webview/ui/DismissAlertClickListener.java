/*
 * Keeps a reference to one SplashActivity so an alert's button can send its click back to that
 * activity's dismissDialog method.
 */
package app.webview.ui;

import android.content.DialogInterface;

import kr.co.cytavo.letsgo.phonics.activity.SplashActivity;

public class DismissAlertClickListener implements DialogInterface.OnClickListener {

    /**
     * Set once in the constructor.
     */
    public final SplashActivity activity;

    public DismissAlertClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dlg, int i) {
        // Dismisses the activity's alertDialog field, not the dialog passed in.
        activity.dismissDialog(activity.alertDialog);
    }

}
