/*
 * Shared setup for the Robolectric tests. It gives the package a signature, fakes per-type network
 * state, and serves fixed HTTP answers on loopback while recording request paths. It also pumps
 * the main looper in real time, so background threads can post results that the test then sees.
 */
package kr.co.cytavo.letsgo.phonics;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Test helpers: a loopback HTTP server on a free port, and a wait that lets the main looper run. */
public class TestHost {

    /** Signs the installed package, as every package on a phone is. */
    public static void sign(Context context) {
        // Replaces the package's signature array with one fixed signature, so code that reads
        // signatures finds exactly one.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .signatures = new Signature[]{new Signature("30820122300d06092a864886f70d0101")};
    }

    /**
     * The detailed state, the connected flag and the state all follow the connected argument. The
     * subtype is 0, and only the entry for this type is replaced.
     */
    public static void setNetwork(Context context, int type, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, connected, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(type, info);
    }

    /**
     * Port 0 lets the system pick a free port. Every path gets the same status and body, and each
     * request path is appended to the caller's list from the server's thread, so callers pass a
     * thread-safe list.
     */
    public static HttpServer serve(int status, String body, List<String> paths) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            paths.add(exchange.getRequestURI().getPath());
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 means no body follows, while 0 would mean chunked encoding. An empty
            // body, as serveService uses, therefore sends no body at all.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static String url(HttpServer server) {
        // Matches the loopback address bound in serve. There is no trailing slash, so callers
        // append paths directly.
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Runs the main looper, its clock moving with real time, until done or millis pass. */
    public static void waitFor(BooleanSupplier done, long millis) throws InterruptedException {
        // Each pass moves the looper clock 50 ms and sleeps 50 ms, so posted delays keep pace with
        // real threads. For example, 5000 ms allows about 100 passes.
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        // A final idle runs whatever became due when the loop ended, even on timeout. Nothing is
        // thrown, so callers assert the outcome themselves.
        ShadowLooper.idleMainLooper();
    }
}
