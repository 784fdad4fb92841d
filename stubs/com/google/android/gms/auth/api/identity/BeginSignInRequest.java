package com.google.android.gms.auth.api.identity;

/** Stand-in for a One Tap sign-in request: the Google ID token options and auto-select flag. */
public class BeginSignInRequest {
    /**
     * Unlike the Play services request, which can also carry password sign-in options and a nonce,
     * this stub keeps only the Google ID token options and the auto-select flag.
     */
    final GoogleIdTokenRequestOptions options;
    final boolean autoSelect;

    BeginSignInRequest(GoogleIdTokenRequestOptions options, boolean autoSelect) {
        this.options = options;
        this.autoSelect = autoSelect;
    }

    public static class Builder {
        private GoogleIdTokenRequestOptions options;
        private boolean autoSelect;

        public Builder setGoogleIdTokenRequestOptions(GoogleIdTokenRequestOptions options) {
            this.options = options;
            return this;
        }

        public Builder setAutoSelectEnabled(boolean autoSelect) {
            this.autoSelect = autoSelect;
            return this;
        }

        public BeginSignInRequest build() {
            return new BeginSignInRequest(options, autoSelect);
        }
    }

    public static class GoogleIdTokenRequestOptions {
        final boolean supported;
        final String serverClientId;
        final boolean filterByAuthorizedAccounts;

        GoogleIdTokenRequestOptions(boolean supported, String serverClientId, boolean filter) {
            this.supported = supported;
            this.serverClientId = serverClientId;
            this.filterByAuthorizedAccounts = filter;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            private boolean supported;
            private String serverClientId;
            private boolean filter;

            /** Sets whether Google ID tokens are requested. */
            public Builder setSupported(boolean supported) {
                this.supported = supported;
                return this;
            }

            public Builder setServerClientId(String serverClientId) {
                this.serverClientId = serverClientId;
                return this;
            }

            public Builder setFilterByAuthorizedAccounts(boolean filter) {
                this.filter = filter;
                return this;
            }

            public GoogleIdTokenRequestOptions build() {
                return new GoogleIdTokenRequestOptions(supported, serverClientId, filter);
            }
        }
    }
}
