package com.google.firebase.auth;

/** Stand-in for Firebase's auth failure: a message. */
public class FirebaseAuthException extends Exception {
    /**
     * Takes only a message; the library's constructor also takes an error code.
     */
    public FirebaseAuthException(String message) {
        super(message);
    }
}
