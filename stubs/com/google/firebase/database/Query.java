package com.google.firebase.database;

import com.google.firebase.database.core.Path;
import com.google.firebase.database.core.Repo;

/**
 * Stand-in for a database query (see FirebaseDatabase): a path in a repo.
 */
public class Query {

    public final Repo repo;
    public final Path path;

    public Query(Repo repo, Path path) {
        this.repo = repo;
        this.path = path;
    }

    /** The query's spec: with no filters here, its path. */
    public Path getSpec() {
        return path;
    }
}
