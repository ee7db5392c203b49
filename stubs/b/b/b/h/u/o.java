package b.b.b.h.u;

import android.os.Handler;
import android.os.Looper;

import b.b.b.h.a;
import b.b.b.h.b_2;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the database's repo (see b.b.b.h.g). It runs what is scheduled on its own thread.
 * Once online, each value registration reads <url>/<path>.json over HTTP and gets the data, or the
 * error with its message, on the main looper.
 */
public class o {

    public final ExecutorService thread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "database-repo");
        t.setDaemon(true);
        return t;
    });
    public final Set<String> synced = ConcurrentHashMap.newKeySet();
    public final List<q0> registrations = new ArrayList<>();
    public boolean online = false;

    public void b(Runnable task) {
        thread.execute(task);
    }

    public void goOnline() {
        b(() -> {
            if (!online) {
                online = true;
                for (q0 registration : registrations) {
                    read(registration);
                }
            }
        });
    }

    /** Runs on the repo's thread. */
    public void addListener(q0 registration) {
        registrations.add(registration);
        if (online) {
            read(registration);
        }
    }

    public void read(q0 registration) {
        Handler main = new Handler(Looper.getMainLooper());
        String url = System.getProperty("firebase.database.url", "http://localhost:9000") + "/" + registration.c + ".json";
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            if (conn.getResponseCode() != 200) {
                throw new IOException(conn.getResponseCode() + " " + conn.getResponseMessage() + " from " + url);
            }
            JsonElement value = JsonParser.parseReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8));
            a snapshot = new a(value);
            main.post(() -> registration.b.a(snapshot));
        } catch (IOException | JsonParseException e) {
            b_2 error = new b_2(e.getMessage());
            main.post(() -> registration.b.a(error));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
