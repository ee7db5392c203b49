package com.google.firebase.database.core;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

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
 * Stand-in for the database's repo (see FirebaseDatabase). It runs what is scheduled on its own
 * thread. Once online, each value registration reads <url>/<path>.json over HTTP and gets the data,
 * or the error with its message, on the main looper.
 */
public class Repo {

    public final ExecutorService thread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "database-repo");
        t.setDaemon(true);
        return t;
    });
    public final Set<String> synced = ConcurrentHashMap.newKeySet();
    public final List<ValueEventRegistration> registrations = new ArrayList<>();
    public boolean online = false;

    public void scheduleNow(Runnable task) {
        thread.execute(task);
    }

    public void goOnline() {
        scheduleNow(() -> {
            if (!online) {
                online = true;
                for (ValueEventRegistration registration : registrations) {
                    read(registration);
                }
            }
        });
    }

    /** Runs on the repo's thread. */
    public void addListener(ValueEventRegistration registration) {
        registrations.add(registration);
        if (online) {
            read(registration);
        }
    }

    /**
     * Each registration is read once over REST, unlike Firebase, whose value listeners keep
     * receiving every later change over a live connection.
     */
    public void read(ValueEventRegistration registration) {
        Handler main = new Handler(Looper.getMainLooper());
        String url = System.getProperty("firebase.database.url", "http://localhost:9000") + "/" + registration.spec + ".json";
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(conn.getResponseCode() + " " + conn.getResponseMessage() + " from " + url);
            }
            JsonElement value = JsonParser.parseReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8));
            DataSnapshot snapshot = new DataSnapshot(value);
            main.post(() -> registration.eventListener.onDataChange(snapshot));
        } catch (IOException | JsonParseException e) {
            DatabaseError error = new DatabaseError(e.getMessage());
            // Any HTTP or parse failure cancels the listener here, whereas Firebase keeps retrying
            // a dropped connection and cancels a listener only when the server refuses it, such as
            // a rules denial.
            main.post(() -> registration.eventListener.onCancelled(error));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
