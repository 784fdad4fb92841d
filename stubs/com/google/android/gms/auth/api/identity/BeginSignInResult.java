package com.google.android.gms.auth.api.identity;

import android.app.PendingIntent;

/** Stand-in for a One Tap begin result: the pending intent of the account chooser. */
public class BeginSignInResult {
    private final PendingIntent pendingIntent;

    BeginSignInResult(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }
}
