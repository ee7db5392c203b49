package com.google.firebase.database;

import com.google.firebase.database.core.Repo;

/**
 * Stand-in for the Realtime Database's entry point (not served by any registry here). Part of a
 * small working replacement: values are read over the database's REST form from the URL in the
 * system property firebase.database.url (default http://localhost:9000).
 */
public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    /** The repo, made by ensureRepo(). */
    public Repo repo;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public synchronized void ensureRepo() {
        if (repo == null) {
            repo = new Repo();
        }
    }
}
