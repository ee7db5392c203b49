package com.google.firebase.database;

import com.google.firebase.database.core.Path;
import com.google.firebase.database.core.Repo;

/**
 * Stand-in for a database reference (see FirebaseDatabase): the query of a whole path.
 */
public class DatabaseReference extends Query {

    public DatabaseReference(Repo repo, Path path) {
        super(repo, path);
    }
}
