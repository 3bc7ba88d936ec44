// Stand-in for the signed-in user of Firebase Authentication (see FirebaseAuth). Not the real class.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseUser {

    private final String uid;
    private final String email;
    private String token;

    FirebaseUser(String uid, String email) {
        this.uid = uid;
        this.email = email;
    }

    public String getUid() { return uid; }

    public String getEmail() { return email; }

    /** The user's opaque token, made anew when there is none yet or a refresh is forced. */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        // Returns a random UUID at once; the real client fetches a signed JWT.
        if (token == null || forceRefresh) {
            token = UUID.randomUUID().toString();
        }
        return Tasks.forResult(new GetTokenResult(token));
    }
}
