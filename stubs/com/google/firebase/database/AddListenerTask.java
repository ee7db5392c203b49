package com.google.firebase.database;

import com.google.firebase.database.core.ValueEventRegistration;

/**
 * Stand-in for the add-listener task (see FirebaseDatabase): adds the registration to the query's
 * repo.
 */
public class AddListenerTask implements Runnable {

    public final Query query;
    public final ValueEventRegistration registration;

    public AddListenerTask(Query query, ValueEventRegistration registration) {
        this.query = query;
        this.registration = registration;
    }

    @Override
    public void run() {
        query.repo.addListener(registration);
    }
}
