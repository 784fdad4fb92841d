package com.google.firebase.auth;

/** Stand-in for Firebase's Google provider: the ID token identifies the Google account. */
public final class GoogleAuthProvider {
    private GoogleAuthProvider() {}

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential("google.com", idToken != null ? idToken : accessToken);
    }
}
