package com.google.firebase.database.core.utilities;

import com.google.firebase.database.DatabaseException;

/**
 * Stand-in for the path check (see FirebaseDatabase): validateRootPathString(path) refuses a root
 * path with '.', '#', '$', '[' or ']' in it, .info paths aside.
 */
public class Validation {

    public static void validateRootPathString(String path) {
        String rest = path.replaceFirst("^/?\\.info", "");
        if (rest.matches(".*[.#$\\[\\]].*")) {
            throw new DatabaseException("Invalid database path: " + path);
        }
    }
}
