package com.google.firebase.database.core;

import com.google.firebase.database.snapshot.ChildKey;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a database path (see FirebaseDatabase): its keys between slashes.
 */
public class Path {

    public final List<String> keys = new ArrayList<>();

    public Path(String path) {
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
    }

    public boolean isEmpty() {
        return keys.isEmpty();
    }

    /** The first key, or null for the root. */
    public ChildKey getFront() {
        return isEmpty() ? null : new ChildKey(keys.get(0));
    }

    @Override
    public String toString() {
        return String.join("/", keys);
    }
}
