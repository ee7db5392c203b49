/*
 * A Runnable that probes a service URL over HTTP and drives the splash flow from the result. A 200
 * response calls SplashActivity.runVersionLoad. Any other status or any exception posts message
 * 102 to the activity's handler after 500 ms. The network calls block, so Android requires it to
 * run off the main thread.
 */
package app.webview.ui;

import app.util.AppLogger;

import java.net.HttpURLConnection;
import java.net.URL;

import kr.co.cytavo.letsgo.phonics.activity.SplashActivity;

public class SplashConnectionCheck implements Runnable {

    public final SplashActivity activity;

    public SplashConnectionCheck(SplashActivity activity) {
        this.activity = activity;
    }

    // 서버와 연결이 되었는지 알아냄.
    @Override
    public void run() {

        HttpURLConnection conn = null;

        try {

            // The system property letsgo.service.url, when set, replaces the default address.
            URL urlCon = new URL(System.getProperty("letsgo.service.url", "https://service.example/app/book_main.aspx"));

            conn = (HttpURLConnection) urlCon.openConnection();
            // Bounds the connect phase and each read, at 10000 ms (10 seconds).
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);

            conn.connect();

            AppLogger.d("conn.getResponseCode =>" + conn.getResponseCode());

            // Only exactly 200 counts as success; a 204, or any redirect that is not followed,
            // goes to message 102.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

                // 서버와 정상적으로 연결이 되었을 경우
                SplashActivity.runVersionLoad(activity);

            } else {

                // response 오류
                activity.handler.sendEmptyMessageDelayed(102, 500);

            }

        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions, including timeouts and unknown hosts, take the same path as a bad
            // status, so the handler cannot tell them apart.
            activity.handler.sendEmptyMessageDelayed(102, 500);

        } finally {
            // 연결이 셍기던, 하지 못하던 연결을 닫아준다.
            if (conn != null) {
                conn.disconnect();
            }
        }

    }

}
