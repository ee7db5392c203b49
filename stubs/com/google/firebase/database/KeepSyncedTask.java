package com.google.firebase.database;

/**
 * Stand-in for the keep-synced task (see FirebaseDatabase): marks or unmarks the query's path as
 * kept synced.
 */
public class KeepSyncedTask implements Runnable {

    public final Query query;
    public final boolean keepSynced;

    public KeepSyncedTask(Query query, boolean keepSynced) {
        this.query = query;
        this.keepSynced = keepSynced;
    }

    @Override
    public void run() {
        if (keepSynced) {
            query.repo.synced.add(query.path.toString());
        } else {
            query.repo.synced.remove(query.path.toString());
        }
    }
}
