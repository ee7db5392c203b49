package com.google.firebase.database.core;

import com.google.firebase.database.ValueEventListener;

/**
 * Stand-in for a value registration (see FirebaseDatabase): a listener on a spec in a repo.
 */
public class ValueEventRegistration {

    public final Repo repo;
    public final ValueEventListener eventListener;
    public final Path spec;

    public ValueEventRegistration(Repo repo, ValueEventListener eventListener, Path spec) {
        this.repo = repo;
        this.eventListener = eventListener;
        this.spec = spec;
    }
}
