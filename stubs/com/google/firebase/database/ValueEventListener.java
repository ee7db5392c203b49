package com.google.firebase.database;

/**
 * Stand-in for a value listener (see FirebaseDatabase): onCancelled when the read fails,
 * onDataChange with the data.
 */
public interface ValueEventListener {

    void onCancelled(DatabaseError error);

    void onDataChange(DataSnapshot snapshot);
}
