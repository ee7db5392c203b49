package app.webview.ui;

import app.util.AppLogger;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import kr.co.cytavo.letsgo.phonics.activity.SplashActivity;

public class MarketRedirectClickListener implements DialogInterface.OnClickListener {

    public final SplashActivity activity;

    public MarketRedirectClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {

            AppLogger.d("package Url =>" + "market://details?id=" + activity.getPackageName());

            activity.startActivity(new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + activity.getPackageName())));

        } catch (android.content.ActivityNotFoundException anfe) {
            AppLogger.d("package url =>" + "https://play.google.com/store/apps/details?id=" + activity.getPackageName());

            // This second launch is not guarded. An ActivityNotFoundException thrown here
            // propagates out of onClick before finish runs.
            activity.startActivity(
                    new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())
                    )
            );
            anfe.printStackTrace();
        }

        // Runs after either launch succeeds, closing the splash screen behind the store page.
        activity.finish();
    }

}
