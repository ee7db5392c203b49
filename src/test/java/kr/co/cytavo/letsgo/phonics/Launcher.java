package kr.co.cytavo.letsgo.phonics;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start command's host part, not a test: runs the manifest's application and launcher activity
 * under Robolectric as a phone would (created, started, resumed, its timers let run) and prints what
 * the screen then shows. mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestHost.sign(app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("started: " + app.getClass().getName() + ", " + launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        TestHost.waitFor(() -> showing() != null || shadowOf(activity).peekNextStartedActivity() != null, 40000);
        AlertDialog alert = showing();
        Intent opened = shadowOf(activity).peekNextStartedActivity();
        System.out.println(alert != null ? "alert: " + shadowOf(alert).getMessage()
                : opened != null ? "opened: " + opened.getComponent().getClassName() : "no outcome in 40 s");
    }

    static AlertDialog showing() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return alert != null && alert.isShowing() ? alert : null;
    }
}
