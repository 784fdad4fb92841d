package com.google.firebase.auth;

/** Stand-in for a Firebase auth credential: names an identity provider and an account there. */
public class AuthCredential {
    final String provider;
    final String account;

    AuthCredential(String provider, String account) {
        this.provider = provider;
        this.account = account;
    }
}
