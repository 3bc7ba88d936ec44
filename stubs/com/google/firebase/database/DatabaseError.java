// Stand-in for Firebase Realtime Database's error (see FirebaseDatabase). The in-memory
// replacement never fails, so nothing makes one.
package com.google.firebase.database;

/**
 * Empty here; the real class carries a code and message.
 */
public class DatabaseError {
}
