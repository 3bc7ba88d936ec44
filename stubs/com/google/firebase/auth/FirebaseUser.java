// Stand-in for the signed-in user of Firebase Authentication (see FirebaseAuth). Not the real class.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseUser {

    private final String uid;
    private final String email;

    FirebaseUser(String uid, String email) {
        this.uid = uid;
        this.email = email;
    }

    public String getUid() { return uid; }

    public String getEmail() { return email; }

    /** A new opaque token on each call. */
    public Task<String> getIdToken(boolean forceRefresh) {
        return Tasks.forResult(UUID.randomUUID().toString());
    }
}
