// Stand-in for Firebase Realtime Database's reference (see FirebaseDatabase): a path in the
// in-memory tree. Listeners hear at once, and again after each change at, above or below their path,
// until they are removed.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Map;

public class DatabaseReference {

    private final FirebaseDatabase db;
    private final String path;

    DatabaseReference(FirebaseDatabase db, String path) {
        this.db = db;
        this.path = path;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(db, path + "/" + name);
    }

    /** A child with a new key; keys sort in the order they were made. */
    public DatabaseReference push() {
        // Keys are a 19-digit zero-padded counter, e.g. 0000000000000000001; real push keys are
        // 20-character time-based IDs.
        return child(String.format("%019d", ++db.pushCount));
    }

    public String getKey() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** Stores the value, as Gson maps it, in place of what is at this path; null removes it. */
    public Task<Void> setValue(Object value) {
        String[] names = path.split("/");
        JsonObject node = db.root;
        for (int i = 0; i < names.length - 1; i++) {
            if (!(node.get(names[i]) instanceof JsonObject)) {
                node.add(names[i], new JsonObject());
            }
            node = node.getAsJsonObject(names[i]);
        }
        if (value == null) {
            node.remove(names[names.length - 1]);
        } else {
            node.add(names[names.length - 1], FirebaseDatabase.gson.toJsonTree(value));
        }
        for (Map.Entry<ValueEventListener, String> listener : new ArrayList<>(db.listeners.entrySet())) {
            String heard = listener.getValue() + "/";
            if (heard.startsWith(path + "/") || (path + "/").startsWith(heard)) {
                new DatabaseReference(db, listener.getValue()).addListenerForSingleValueEvent(listener.getKey());
            }
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.listeners.put(listener, path);
        addListenerForSingleValueEvent(listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        db.listeners.remove(listener);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        JsonElement node = db.root;
        for (String name : path.split("/")) {
            node = node instanceof JsonObject ? ((JsonObject) node).get(name) : null;
        }
        // Calls the listener synchronously before returning; the real client delivers it later on
        // the main thread.
        listener.onDataChange(new DataSnapshot(node == null ? null : node.deepCopy()));
    }
}
