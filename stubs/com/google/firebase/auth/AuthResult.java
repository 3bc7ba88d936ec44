// Stand-in for the result of a Firebase Authentication sign-in (see FirebaseAuth).
package com.google.firebase.auth;

/**
 * Only getUser is declared; the real interface also has getCredential.
 */
public interface AuthResult {
    FirebaseUser getUser();
}
