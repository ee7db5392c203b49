/*
 * Robolectric tests of the web view screen, each on a fully set up activity. Its WebView shadow
 * exposes loaded URLs, evaluated scripts, both clients and the bridge registered as letsgo. The
 * tests call the WebViewClient and WebChromeClient callbacks by hand to simulate page events. They
 * then check the activity's layers, dialogs, orientation, media player, preferences and started
 * intents. latestDialog and click idle the main looper so posted work runs before the assertions.
 */
package kr.co.cytavo.letsgo.phonics.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import app.webview.ui.AnchorMediaController;
import app.webview.ui.CustomWebChromeClient;
import app.webview.ui.JavascriptBridge;
import app.webview.ui.LoggingWebViewClient;

import java.io.File;

import kr.co.cytavo.letsgo.phonics.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/** The web view screen, its page life, back key, popup, fullscreen video, bridge, logout and video. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * The first page the activity loads. The back-key test also treats it as the main page, where
     * back toggles the popup.
     */
    static final String START = "https://aca.publisher.example/letsgo/phonics/book_main.aspx";

    WebViewActivity activity;
    ShadowWebView web;
    JavascriptBridge bridge;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        web = shadowOf(activity.webView);
        // The bridge is fetched under letsgo, the name the page script uses.
        bridge = (JavascriptBridge) web.getJavascriptInterface("letsgo");
    }

    LoggingWebViewClient client() {
        // The cast fails if another client class is installed, which the tests rely on to reach
        // errorCode and the callbacks.
        return (LoggingWebViewClient) web.getWebViewClient();
    }

    CustomWebChromeClient chrome() {
        return (CustomWebChromeClient) web.getWebChromeClient();
    }

    /**
     * Idles first so a dialog posted from a callback exists before it is looked up.
     */
    AlertDialog latestDialog() {
        ShadowLooper.idleMainLooper();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void opensTheStartPageWithItsBridge() {
        assertEquals(START, web.getLastLoadedUrl());
        // The Bearer header is expected to end in an app identifier with version 0.3.0, the same
        // version the bridge reports.
        assertTrue(web.getLastAdditionalHttpHeaders().get("Bearer").endsWith("PUBLISHER_LETSGO_App_V0.3.0"));
        assertNotNull(bridge);
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
        assertNotNull(client());
        assertNotNull(chrome());
        assertEquals(R.drawable.phonics_7_bg_2, shadowOf(activity.backgroundImage.getDrawable()).getCreatedFromResId());

        // Screen off arrives as a broadcast, and the receiver is expected to stop page audio
        // through audioStop().
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:audioStop();", web.getLastEvaluatedJavascript());
    }

    @Test
    public void pageLifeShowsLoadingBackgroundsAndPlaysQuizSound() {
        // Calling the client's callbacks directly simulates a page load without any network.
        client().onPageStarted(activity.webView, START, null);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.loadingLayer.getVisibility());
        client().onPageFinished(activity.webView, START);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, activity.loadingLayer.getVisibility());
        // The screen is not kept on after an ordinary page finishes. Only the quiz sound below
        // switches it on.
        assertFalse(activity.keepScreenLayer.getKeepScreenOn());

        // A sub_unit page at progress 60 switches the background to bg_3, where the start page
        // showed bg_2.
        activity.webView.loadUrl("https://aca.publisher.example/letsgo/phonics/sub_unit.aspx");
        chrome().onProgressChanged(activity.webView, 60);
        assertEquals(R.drawable.phonics_7_bg_3, shadowOf(activity.backgroundImage.getDrawable()).getCreatedFromResId());

        // A 300 ms duration lets the quiz sound be prepared and played under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        // A finished quiz.html page is expected to start the lookandchoose sound and keep the
        // screen on.
        client().onPageFinished(activity.webView, "https://aca.publisher.example/letsgo/phonics/quiz.html");
        assertEquals(R.raw.lookandchoose, shadowOf(activity.mediaPlayer).getSourceResId());
        assertTrue(activity.mediaPlayer.isPlaying());
        assertTrue(activity.keepScreenLayer.getKeepScreenOn());
    }

    @Test
    public void loadErrorOffersRetryThreeTimesThenClose() {
        // An error for a URL other than the page in progress is ignored, so errorCode stays 0.
        client().onReceivedError(activity.webView, -2, "net::ERR", "https://aca.publisher.example/img/missing.png");
        assertEquals(0, client().errorCode);

        String page = "https://aca.publisher.example/letsgo/phonics/Level_main.aspx";
        client().onPageStarted(activity.webView, page, null);
        // Three rounds of failure, each followed by a retry. The fourth failure offers only a
        // close button.
        for (int retry = 0; retry < 3; retry++) {
            activity.webView.loadUrl(page);
            client().onReceivedError(activity.webView, -2, "net::ERR", page);
            client().onPageFinished(activity.webView, page);
            AlertDialog dialog = latestDialog();
            assertEquals("CLOSE", dialog.getButton(Dialog.BUTTON_NEGATIVE).getText());
            // While the error dialog shows, back is consumed without opening the popup.
            assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            assertFalse(activity.popupOpen);
            // Loading about:blank first proves that the retry button reloads the failed page
            // rather than leaving the last URL in place.
            activity.webView.loadUrl("about:blank");
            click(dialog, Dialog.BUTTON_POSITIVE);
            assertEquals(page, web.getLastLoadedUrl());
        }
        // After three retries the negative button is hidden and the positive one reads CLOSE;
        // pressing it finishes the activity.
        client().onReceivedError(activity.webView, -2, "net::ERR", page);
        client().onPageFinished(activity.webView, page);
        AlertDialog dialog = latestDialog();
        assertEquals(View.GONE, dialog.getButton(Dialog.BUTTON_NEGATIVE).getVisibility());
        assertEquals("CLOSE", dialog.getButton(Dialog.BUTTON_POSITIVE).getText());
        click(dialog, Dialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void jsDialogsAnswerFromTheirButtonsAndConsoleIsLogged() {
        boolean[] answer = new boolean[1];
        // This callback ignores the result; shadowOf(result) records whether it was cancelled.
        JsResult result = new JsResult(r -> { });
        assertTrue(chrome().onJsConfirm(activity.webView, START, "ok?", result));
        click(latestDialog(), Dialog.BUTTON_NEGATIVE);
        assertTrue(shadowOf(result).wasCancelled());
        // This callback copies the result into answer, to see that OK confirms the alert.
        JsResult alert = new JsResult(r -> answer[0] = r.getResult());
        assertTrue(chrome().onJsAlert(activity.webView, START, "hi", alert));
        click(latestDialog(), Dialog.BUTTON_POSITIVE);
        assertTrue(answer[0]);

        // Back dismisses either dialog with a cancel, so the page's script runs on.
        JsResult alertBack = new JsResult(r -> { });
        chrome().onJsAlert(activity.webView, START, "hi", alertBack);
        latestDialog().onBackPressed();
        JsResult confirmBack = new JsResult(r -> { });
        chrome().onJsConfirm(activity.webView, START, "ok?", confirmBack);
        latestDialog().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(alertBack).wasCancelled());
        assertTrue(shadowOf(confirmBack).wasCancelled());

        assertTrue(chrome().onConsoleMessage(new ConsoleMessage("boom", "page.js", 3, ConsoleMessage.MessageLevel.ERROR)));
        assertEquals("[page.js:3](ERROR)boom", ShadowLog.getLogsForTag("console").get(0).msg);
    }

    @Test
    public void backTogglesThePopupOnTheMainPageElseGoesBack() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // On the start page, back toggles the popup through popup_func and shows or hides the dim
        // layer instead of navigating: the first press opens it, the second closes it.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(View.VISIBLE, activity.dimLayer.getVisibility());
        assertEquals("javascript:popup_func('open');", web.getLastEvaluatedJavascript());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(View.GONE, activity.dimLayer.getVisibility());
        assertEquals("javascript:popup_func('close');", web.getLastEvaluatedJavascript());

        // Away from the main page, and with history available, back calls goBack exactly once.
        activity.webView.loadUrl("https://aca.publisher.example/letsgo/phonics/sub_unit.aspx");
        web.setCanGoBack(true);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, web.getGoBackInvocations());
    }

    @Test
    public void popupWindowOpensPortraitAndClosesLandscape() {
        client().onPageStarted(activity.webView, START, null);
        WebView child = new WebView(activity);
        // The child web view goes into the popup layer, the orientation switches to sensor
        // portrait, and the child gets its own logging client.
        activity.onCreateWindow(child, Message.obtain());
        assertSame(child, activity.popupLayer.getChildAt(0));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
        assertTrue(shadowOf(child).getWebViewClient() instanceof LoggingWebViewClient);

        // Closing removes the child, clears popupWebView and returns to sensor landscape.
        chrome().onCloseWindow(child);
        assertEquals(0, activity.popupLayer.getChildCount());
        assertNull(activity.popupWebView);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());

        // Opening again after a close shows the popup layer once more.
        activity.onCreateWindow(child, Message.obtain());
        assertEquals(View.VISIBLE, activity.popupLayer.getVisibility());
    }

    @Test
    public void customViewReplacesTheWebViewUntilBack() {
        FrameLayout video = new FrameLayout(activity);
        View root = new View(activity);
        video.addView(root);
        boolean[] hidden = new boolean[1];
        // The callback records whether a hide was requested.
        chrome().onShowCustomView(video, () -> hidden[0] = true);
        assertEquals(View.VISIBLE, activity.customViewLayer.getVisibility());
        assertSame(video, activity.customViewLayer.getChildAt(0));
        assertEquals(View.GONE, activity.webView.getVisibility());
        // Showing a second custom view while one is up is expected to trigger a hide callback.
        chrome().onShowCustomView(new FrameLayout(activity), () -> hidden[0] = true);
        assertTrue(hidden[0]);

        // Back is dispatched from a child of the custom view. Handling it removes the custom view,
        // empties the layer and shows the web view again.
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(activity.customView);
        assertEquals(0, activity.customViewLayer.getChildCount());
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
    }

    @Test
    public void bridgeCallsReachTheActivity() throws Exception {
        // The bridge's version name and code come from the package info.
        assertEquals("0.3.0", bridge.getVersion());
        assertEquals(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode, bridge.getVersionCode());
        assertEquals(activity.app.isWifiConnected(), bridge.isConnectedWIFI());
        // getTime is expected to be the current time in milliseconds, with 5 s of slack for slow
        // runs.
        assertTrue(Math.abs(System.currentTimeMillis() - bridge.getTime()) < 5000);

        activity.setDimOverlay(true);
        // closeDialog returns true, and the dim layer is hidden only once the looper runs.
        assertTrue(bridge.closeDialog());
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, activity.dimLayer.getVisibility());

        // Each of the three logout calls leaves the web view on about:blank. START is loaded
        // first, so every round starts from a real page.
        for (Runnable logout : new Runnable[]{bridge::logout, bridge::directLogout, bridge::loginExpired}) {
            activity.webView.loadUrl(START);
            logout.run();
            ShadowLooper.idleMainLooper();
            assertEquals("about:blank", web.getLastLoadedUrl());
        }

        // closeApp finishes this activity. directCloseApp is checked on a second activity, because
        // the first is already finishing.
        bridge.closeApp();
        assertTrue(activity.isFinishing());
        WebViewActivity other = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        ((JavascriptBridge) shadowOf(other.webView).getJavascriptInterface("letsgo")).directCloseApp();
        assertTrue(other.isFinishing());
    }

    @Test
    public void logoutClearsCookiesAndPreferences() {
        // Seeds two preference files and a cookie so the test can watch logout remove them.
        activity.getSharedPreferences("session", 0).edit().putString("token", "t").commit();
        activity.getSharedPreferences("prefData", 0).edit().putBoolean("showDataCheckDialog", true).commit();
        CookieManager.getInstance().setCookie(START, "sid=1");
        File prefs = new File(activity.getFilesDir().getParent(), "shared_prefs");
        assertTrue(new File(prefs, "session.xml").exists());
        bridge.logout();
        ShadowLooper.idleMainLooper();
        assertNull(CookieManager.getInstance().getCookie(START));
        // The session file itself is gone, not just emptied. prefData is emptied too, which also
        // drops the stored video-prompt choice.
        assertFalse(new File(prefs, "session.xml").exists());
        assertTrue(activity.getSharedPreferences("session", 0).getAll().isEmpty());
        assertTrue(activity.getSharedPreferences("prefData", 0).getAll().isEmpty());
    }

    @Test
    public void openVideoAsksOnceThenPlays() {
        String url = "https://aca.publisher.example/video/a.mp4";
        // The first call shows a prompt, and its negative button starts nothing.
        bridge.openVideo(url);
        AlertDialog dialog = latestDialog();
        click(dialog, Dialog.BUTTON_NEGATIVE);
        assertNull(shadowOf(activity).getNextStartedActivity());

        bridge.openVideo(url);
        dialog = latestDialog();
        ((CheckBox) dialog.findViewById(R.id.skip)).setChecked(true);
        click(dialog, Dialog.BUTTON_POSITIVE);
        assertTrue(activity.getSharedPreferences("prefData", 0).getBoolean("showDataCheckDialog", false));
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(url, video.getStringExtra("videoUrl"));

        // With the choice stored, no new dialog appears and the video opens directly.
        bridge.openVideo(url);
        assertSame(dialog, latestDialog());
        assertNotNull(shadowOf(activity).getNextStartedActivity());

        // The player is built from the captured intent to check that the URL reaches the
        // VideoView.
        VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class, video).setup().get();
        assertEquals(url, shadowOf(player.videoView).getVideoURIString());
        // Reflection reads the private controller and anchor fields to check that the player's
        // AnchorMediaController is anchored to its own VideoView.
        Object controller = ReflectionHelpers.getField(player.videoView, "mMediaController");
        assertTrue(controller instanceof AnchorMediaController);
        assertSame(player.videoView, ReflectionHelpers.getField(controller, "mAnchor"));
    }
}
