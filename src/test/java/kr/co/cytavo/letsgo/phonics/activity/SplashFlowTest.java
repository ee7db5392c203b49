/*
 * Runs the splash sequence against local HTTP servers: device checks, the service reachability
 * check, the version lookup, and the alert dialog for each error code. System properties point the
 * activity at the servers, and paths records every request. The helpers read the showing alert's
 * message and click its buttons, idling the looper so the listeners' posted work runs. setUp
 * builds a created-only activity and signs the package. tearDown stops the servers and interrupts
 * any timeout thread so it cannot raise an alert during a later test.
 */
package kr.co.cytavo.letsgo.phonics.activity;

import static kr.co.cytavo.letsgo.phonics.TestHost.serve;
import static kr.co.cytavo.letsgo.phonics.TestHost.setNetwork;
import static kr.co.cytavo.letsgo.phonics.TestHost.sign;
import static kr.co.cytavo.letsgo.phonics.TestHost.url;
import static kr.co.cytavo.letsgo.phonics.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Message;

import app.webview.ui.SplashConnectionCheck;

import com.sun.net.httpserver.HttpServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kr.co.cytavo.letsgo.phonics.LetsgoApplication;
import kr.co.cytavo.letsgo.phonics.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** Device check, server check, version check and the splash alerts. */
@RunWith(RobolectricTestRunner.class)
public class SplashFlowTest {

    /**
     * Server threads append while the test thread reads, so a copy-on-write list is used.
     */
    final List<String> paths = new CopyOnWriteArrayList<>();
    HttpServer database;
    HttpServer service;
    SplashActivity splash;

    @Before
    public void setUp() {
        // Only create() runs here. Tests call the check steps themselves, or rebuild with setup()
        // as releaseBuildStopsAtTheDeviceChecks does.
        splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        sign(splash);
    }

    @After
    public void tearDown() {
        for (HttpServer server : new HttpServer[]{database, service}) {
            if (server != null) {
                server.stop(0);
            }
        }
        // A timeout thread may still be counting down when a test ends.
        // failedReadIsLoggedThenTimesOutWith103 shows that such a thread ends in an alert.
        if (splash.timeoutThread != null) {
            splash.timeoutThread.interrupt();
        }
    }

    /**
     * Points the firebase.database.url property at the local server. The version tests expect the
     * lookup there at /version/<versionCode>.json.
     */
    void serveVersion(int status, String body) throws Exception {
        database = serve(status, body, paths);
        System.setProperty("firebase.database.url", url(database));
    }

    /**
     * The body is always empty, so only the status decides the reachability check. The URL carries
     * the /app/book_main.aspx path that the debug test expects as its first request.
     */
    void serveService(int status) throws Exception {
        service = serve(status, "", paths);
        System.setProperty("letsgo.service.url", url(service) + "/app/book_main.aspx");
    }

    /**
     * Returns null unless the activity's current alert is showing, so a dismissed dialog reads as
     * no alert.
     */
    String alert() {
        return splash.alertDialog != null && splash.alertDialog.isShowing()
                ? shadowOf(splash.alertDialog).getMessage().toString() : null;
    }

    /**
     * Idling after the click runs what the listener posted, such as finishing the activity.
     */
    void click(int button) {
        splash.alertDialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void releaseBuildStopsAtTheDeviceChecks() throws Exception {
        // Installed by no store here: RootBeer answers 101 on a host it finds rooted, else the installer check 106.
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // setup() started the checks on its own, so the test only waits for their alert.
        waitFor(() -> alert() != null, 8000);
        assertTrue(alert(), alert().equals(splash.getString(R.string.alert_error_device_rooted))
                || alert().equals(splash.getString(R.string.alert_error_device_installed)));
        // The positive button of a device alert finishes the activity.
        click(Dialog.BUTTON_POSITIVE);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void debugBuildGoesOnlineThroughTheServerCheck() throws Exception {
        // With the static debuggable flag on, the device checks let the flow through to the
        // service check. The first recorded request then proves that check was reached.
        LetsgoApplication.debuggable = true;
        serveVersion(200, "{\"lastest\":true}");
        serveService(200);
        splash.checkDeviceSafety();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null, 5000);
        assertEquals("/app/book_main.aspx", paths.get(0));
        assertEquals(WebViewActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // With both network types off, the same entry point now stops at the offline alert (102)
        // instead of contacting the server.
        setNetwork(splash, ConnectivityManager.TYPE_WIFI, false);
        setNetwork(splash, ConnectivityManager.TYPE_MOBILE, false);
        splash.checkDeviceSafety();
        waitFor(() -> alert() != null, 2000);
        assertEquals(splash.getString(R.string.alert_error_device_offline), alert());
    }

    @Test
    public void serverCheckFailsOnAnotherStatusOrNoConnection() throws Exception {
        // A 503 counts as a failure. run() is called on the test thread, and the alert is awaited
        // while the looper is pumped.
        serveService(503);
        new SplashConnectionCheck(splash).run();
        waitFor(() -> alert() != null, 2000);
        assertEquals(splash.getString(R.string.alert_error_device_offline), alert());
        // A failed service check leaves timeoutThread unset.
        assertNull(splash.timeoutThread);

        // Dismissing first keeps alert() null until a new dialog shows, so the second wait sees a
        // fresh alert.
        splash.alertDialog.dismiss();
        // With the server stopped, the connection is refused, and that gives the same offline
        // alert as a bad status.
        service.stop(0);
        new SplashConnectionCheck(splash).run();
        waitFor(() -> alert() != null, 2000);
        assertEquals(splash.getString(R.string.alert_error_device_offline), alert());
    }

    @Test
    public void latestVersionOpensTheWebView() throws Exception {
        // lastest true marks the installed version as current, so the web view screen is expected
        // next with no alert.
        serveVersion(200, "{\"code\":1,\"name\":\"0.3.0\",\"lastest\":true}");
        splash.loadVersionInfo();
        // Waits on the activity's own flag rather than on an alert, since success shows none.
        waitFor(() -> !splash.waitingForVersion, 5000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        // The lookup path carries the installed versionCode. For example, versionCode 1 gives
        // /version/1.json.
        assertEquals("/version/" + splash.getPackageManager().getPackageInfo(splash.getPackageName(), 0).versionCode + ".json", paths.get(0));
        assertNull(alert());
    }

    @Test
    public void outdatedVersionAsksForTheUpdate() throws Exception {
        // lastest false leads to the update prompt, code 104 in
        // eachAlertShowsItsMessageAndButtons.
        serveVersion(200, "{\"lastest\":false}");
        splash.loadVersionInfo();
        waitFor(() -> alert() != null, 5000);
        assertEquals(splash.getString(R.string.alert_guide_lastest_version), alert());

        // Where nothing handles market:, the store's web page opens.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + splash.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        // Only the https store page resolves to an activity here; nothing is registered for the
        // market: scheme.
        shadowOf(splash.getPackageManager()).addResolveInfoForIntent(web, browser);
        // checkActivities(true) makes startActivity throw for intents that no activity resolves,
        // so the market: link fails and the web page is opened instead.
        shadowOf(splash.getApplication()).checkActivities(true);
        click(Dialog.BUTTON_POSITIVE);
        // Only the data is compared: the started intent must carry the store web URL, and the
        // activity must finish as well.
        assertEquals(web.getData(), shadowOf(splash).getNextStartedActivity().getData());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void missingRecordShows105() throws Exception {
        // A body of null means no record exists. The expected alert is the 105 text with detail
        // [-10] appended.
        serveVersion(200, "null");
        splash.loadVersionInfo();
        waitFor(() -> alert() != null, 5000);
        assertEquals(splash.getString(R.string.alert_error_version_connection_splash) + "[-10]", alert());
    }

    @Test
    public void failedReadIsLoggedThenTimesOutWith103() throws Exception {
        // The 401 read is logged as onCancelled with its status, but no alert follows until the
        // timeout fires. Hence the 25 s wait, after which the 103 text appears with [-220].
        serveVersion(401, "{\"error\":\"Permission denied\"}");
        splash.loadVersionInfo();
        waitFor(() -> alert() != null, 25000);
        assertEquals(splash.getString(R.string.alert_error_version_loading_timeout_splash) + "[-220]", alert());
        // letsgo is AppLogger.TAG.
        assertTrue(ShadowLog.getLogsForTag("letsgo").stream().anyMatch(log -> log.msg.startsWith("onCancelled:401")));
    }

    @Test
    public void eachAlertShowsItsMessageAndButtons() {
        // Parallel arrays: codes[i] goes with texts[i].
        int[] codes = {101, 102, 103, 105, 106};
        int[] texts = {R.string.alert_error_device_rooted, R.string.alert_error_device_offline,
                R.string.alert_error_version_loading_timeout_splash, R.string.alert_error_version_connection_splash,
                R.string.alert_error_device_installed};
        for (int i = 0; i < codes.length; i++) {
            // msg.obj holds a detail string such as [-105] for the handler to append.
            Message msg = Message.obtain();
            msg.what = codes[i];
            msg.obj = "[-" + codes[i] + "]";
            // Calling handleMessage directly skips the queue, so the dialog exists as soon as the
            // call returns.
            splash.handler.handleMessage(msg);
            // Only 103 and 105 append msg.obj to their text. For example, 105 shows the connection
            // text followed by [-105], while 101 shows its text alone.
            boolean withCode = codes[i] == 103 || codes[i] == 105;
            assertEquals(splash.getString(texts[i]) + (withCode ? msg.obj : ""), alert());
            // Each of these five alerts carries the same single positive label.
            assertEquals("확인", splash.alertDialog.getButton(Dialog.BUTTON_POSITIVE).getText());
        }

        splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        // Code 104 is the update prompt, the only alert here with two buttons.
        splash.handler.handleMessage(Message.obtain(null, 104));
        assertEquals("업데이트", splash.alertDialog.getButton(Dialog.BUTTON_POSITIVE).getText());
        assertEquals("종료", splash.alertDialog.getButton(Dialog.BUTTON_NEGATIVE).getText());
        // The negative button closes the dialog, starts nothing and finishes the activity.
        click(Dialog.BUTTON_NEGATIVE);
        assertNull(alert());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());

        // The prompt can still be shown on the finishing activity. Its positive button opens the
        // market: link for this package.
        splash.handler.handleMessage(Message.obtain(null, 104));
        click(Dialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + splash.getPackageName(), shadowOf(splash).getNextStartedActivity().getDataString());
    }
}
