/*
 * Keeps each recorded value registration in a list held by one shared instance.
 */
package com.google.firebase.database.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the registration record (see FirebaseDatabase): recordEventRegistration records a
 * registration.
 */
public class ZombieEventManager {

    private static final ZombieEventManager defaultInstance = new ZombieEventManager();

    public final List<ValueEventRegistration> registrations = new CopyOnWriteArrayList<>();

    public static ZombieEventManager getInstance() {
        return defaultInstance;
    }

    public void recordEventRegistration(ValueEventRegistration registration) {
        registrations.add(registration);
    }
}
