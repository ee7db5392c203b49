package com.google.firebase.database.core;

/**
 * Stand-in for the repo manager (see FirebaseDatabase): resume(repo) takes the repo online.
 */
public class RepoManager {

    public static void resume(Repo repo) {
        repo.goOnline();
    }
}
