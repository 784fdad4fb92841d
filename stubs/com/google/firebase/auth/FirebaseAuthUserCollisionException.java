package com.google.firebase.auth;

/** Stand-in for Firebase's failure when a provider account already belongs to another user. */
public class FirebaseAuthUserCollisionException extends FirebaseAuthException {
    public FirebaseAuthUserCollisionException(String message) {
        super(message);
    }
}
