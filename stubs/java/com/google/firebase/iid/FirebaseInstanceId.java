package com.google.firebase.iid;

/**
 * Stand-in for Firebase's instance id, a service that can't be had here: no token is issued.
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        // Always null, as the real one gives only before a token exists.
        return null;
    }
}
