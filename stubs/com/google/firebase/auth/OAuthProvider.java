package com.google.firebase.auth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for a Firebase web (OAuth) provider: provider id, custom parameters and scopes. */
public class OAuthProvider {
    final String providerId;
    final Map<String, String> parameters;
    final List<String> scopes;

    /**
     * Parameters and scopes are kept but never sent anywhere; the library passes them to the
     * provider's sign-in page.
     */
    OAuthProvider(Builder b) {
        providerId = b.providerId;
        parameters = b.parameters;
        scopes = b.scopes;
    }

    public static Builder newBuilder(String providerId) {
        return new Builder(providerId);
    }

    public static class Builder {
        private final String providerId;
        private final Map<String, String> parameters = new HashMap<>();
        private List<String> scopes = new ArrayList<>();

        Builder(String providerId) {
            this.providerId = providerId;
        }

        public Builder addCustomParameter(String key, String value) {
            parameters.put(key, value);
            return this;
        }

        public Builder setScopes(List<String> scopes) {
            this.scopes = scopes;
            return this;
        }

        public OAuthProvider build() {
            return new OAuthProvider(this);
        }
    }
}
