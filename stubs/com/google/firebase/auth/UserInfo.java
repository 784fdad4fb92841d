package com.google.firebase.auth;

/** Stand-in for a user's linked identity: a provider id and the account at that provider. */
public class UserInfo {
    private final String providerId;
    final String account;

    UserInfo(String providerId, String account) {
        this.providerId = providerId;
        this.account = account;
    }

    public String getProviderId() {
        return providerId;
    }
}
