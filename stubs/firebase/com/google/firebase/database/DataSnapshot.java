// Stand-in for the Firebase Realtime Database SDK (not served here): one node of the JSON tree.
package com.google.firebase.database;

import org.json.JSONObject;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value == JSONObject.NULL ? null : value;
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(value instanceof JSONObject ? ((JSONObject) value).opt(path) : null);
    }

    public boolean exists() {
        return value != null;
    }

    /**
     * Gives JSONObject, JSONArray or org.json numbers where the SDK gives Map, List, Long or
     * Double.
     */
    public Object getValue() {
        return value;
    }
}
