// Stand-in for the answer to a Firebase Authentication token request (see FirebaseUser). Not the
// real class.
package com.google.firebase.auth;

public class GetTokenResult {

    /**
     * Only the token is kept; the real class also has claims and expiry.
     */
    private final String token;

    GetTokenResult(String token) {
        this.token = token;
    }

    public String getToken() { return token; }
}
