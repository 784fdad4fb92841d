package com.google.firebase.auth;

/** Stand-in for Firebase's failure of a web (headful) sign-in flow. */
public class FirebaseAuthWebException extends FirebaseAuthException {
    public FirebaseAuthWebException(String message) {
        super(message);
    }
}
