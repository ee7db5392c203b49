package com.google.firebase.database.snapshot;

/**
 * Stand-in for a path key (see FirebaseDatabase); getInfoKey() is the .info key.
 */
public class ChildKey {

    private static final ChildKey INFO_CHILD_KEY = new ChildKey(".info");

    public final String key;

    public static ChildKey getInfoKey() {
        return INFO_CHILD_KEY;
    }

    public ChildKey(String key) {
        this.key = key;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ChildKey && ((ChildKey) other).key.equals(key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }
}
