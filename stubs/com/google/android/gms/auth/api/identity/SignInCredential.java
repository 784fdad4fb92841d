package com.google.android.gms.auth.api.identity;

/** Stand-in for a One Tap credential: the chosen Google account's ID token. */
public class SignInCredential {
    private final String googleIdToken;

    SignInCredential(String googleIdToken) {
        this.googleIdToken = googleIdToken;
    }

    public String getGoogleIdToken() {
        return googleIdToken;
    }
}
