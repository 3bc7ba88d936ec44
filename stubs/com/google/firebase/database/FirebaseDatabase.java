// Small in-memory replacement for Firebase Realtime Database, whose server can't be had here: one
// tree of JSON values for the life of the process. Not the real client library.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseDatabase {

    // Dates keep their milliseconds, so records made in the same second still order.
    static final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();

    private static final FirebaseDatabase instance = new FirebaseDatabase();

    final JsonObject root = new JsonObject();
    final Map<ValueEventListener, String> listeners = new LinkedHashMap<>();
    long pushCount;

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    /**
     * Paths are not checked here; the real client rejects keys containing '.', '#', '$', '[' or
     * ']'.
     */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }
}
