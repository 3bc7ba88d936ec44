/*
 * Holds a user's stored fields. The empty constructor is what Firebase's class mapping needs to
 * rebuild a User from users/<uid>, as the tests do with getValue(User.class); the full one builds
 * a User for storing.
 */
package models;

/**
 * A registered user as stored under "users/<uid>".
 */
public class User {

    private String uid;
    private String email;
    private String token;
    private String photoUrl;

    public User() {
    }

    public User(String uid, String email, String token, String photoUrl) {
        this.uid = uid;
        this.email = email;
        this.token = token;
        this.photoUrl = photoUrl;
    }

    public String getUid() { return uid; }

    public String getEmail() { return email; }

    public String getToken() { return token; }

    public String getPhotoUrl() { return photoUrl; }
}
