/*
 * Robolectric tests of the application object and the splash screen. They check the debuggable
 * flag taken from the package info, the splash drawable, intro sound and keep-screen-on flag for
 * several screen shapes, and online detection. That detection uses the per-type network state that
 * TestHost.setNetwork writes into the shadow ConnectivityManager.
 */
package kr.co.cytavo.letsgo.phonics;

import static kr.co.cytavo.letsgo.phonics.TestHost.setNetwork;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.view.WindowManager;
import android.widget.ImageView;

import kr.co.cytavo.letsgo.phonics.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** App start and splash screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void debuggableFollowsThePackageFlag() throws Exception {
        LetsgoApplication app = (LetsgoApplication) RuntimeEnvironment.getApplication();
        // The default Robolectric package carries no FLAG_DEBUGGABLE, so the static flag is
        // expected to start false.
        assertFalse(LetsgoApplication.debuggable);

        // The flag is or-ed in so the other application flags stay as they are. onCreate is then
        // called again by hand so the flag is read anew.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        app.onCreate();
        assertTrue(LetsgoApplication.debuggable);
    }

    @Test
    public void splashImageFollowsTheScreenRatio() {
        // Each row holds qualifiers, the expected screen type and the expected drawable id. Width
        // to height gives 1.33 for 1024x768, 1.6 for 1280x800 and 1.78 for 1280x720. The portrait
        // 768x1024 row expects the same type 7 as its landscape twin, so orientation does not
        // change the result.
        String[][] cases = {
                {"w1024dp-h768dp-land", "7", String.valueOf(R.drawable.splash_7)},
                {"w1280dp-h800dp-land", "26", String.valueOf(R.drawable.splash_26)},
                {"w1280dp-h720dp-land", "25", String.valueOf(R.drawable.splash)},
                {"w768dp-h1024dp-port", "7", String.valueOf(R.drawable.splash_7)},
        };
        // Gives every media source a 400 ms duration and no preparation delay so the splash's
        // MediaPlayer can be prepared under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
        for (String[] c : cases) {
            // Qualifiers are set before the activity is built, so each case gets a fresh activity
            // with that configuration.
            RuntimeEnvironment.setQualifiers(c[0]);
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
            // The first argument, the qualifier string, names the failing case in the assertion
            // message.
            assertEquals(c[0], Integer.parseInt(c[1]), splash.application.getScreenType(splash));
            ImageView image = splash.findViewById(R.id.splahImage);
            // getCreatedFromResId tells which drawable resource the ImageView was given.
            assertEquals(c[0], Integer.parseInt(c[2]), shadowOf(image.getDrawable()).getCreatedFromResId());
            assertEquals(R.raw.intro, shadowOf(splash.mediaPlayer).getSourceResId());
            assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        }
    }

    @Test
    public void onlineByWifiOrMobile() {
        LetsgoApplication app = (LetsgoApplication) RuntimeEnvironment.getApplication();
        // setNetwork changes only the given type. Wi-Fi is therefore switched off explicitly
        // before mobile alone is checked.
        setNetwork(app, ConnectivityManager.TYPE_WIFI, true);
        assertTrue(app.isWifiConnected());
        assertTrue(app.isOnline());

        setNetwork(app, ConnectivityManager.TYPE_WIFI, false);
        setNetwork(app, ConnectivityManager.TYPE_MOBILE, true);
        assertFalse(app.isWifiConnected());
        assertTrue(app.isOnline());

        setNetwork(app, ConnectivityManager.TYPE_MOBILE, false);
        // With both types disconnected, neither counts, so isOnline turns false.
        assertFalse(app.isOnline());
    }
}
