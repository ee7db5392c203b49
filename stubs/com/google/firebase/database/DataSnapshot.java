package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

/**
 * Stand-in for a data snapshot (see FirebaseDatabase): the JSON read at a path.
 */
public class DataSnapshot {

    public final JsonElement value;

    public DataSnapshot(JsonElement value) {
        this.value = value;
    }

    /** The value mapped onto the bean's fields; null when nothing is stored. */
    public <T> T getValue(Class<T> type) {
        return new Gson().fromJson(value, type);
    }
}
