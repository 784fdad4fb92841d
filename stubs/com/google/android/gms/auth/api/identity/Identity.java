package com.google.android.gms.auth.api.identity;

import android.app.Activity;

/** Stand-in for the Identity entry point: hands out One Tap sign-in clients. */
public final class Identity {
    private Identity() {}

    public static SignInClient getSignInClient(Activity activity) {
        return new SignInClient(activity);
    }
}
