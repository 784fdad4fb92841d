package com.google.android.gms.auth.api.identity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for the One Tap sign-in client: begin yields a PendingIntent for an account chooser
 * that waits for a person; its result intent carries the chosen account's ID token.
 */
public class SignInClient {
    private static final String ACTION_CHOOSE_ACCOUNT = "com.google.android.gms.auth.api.identity.CHOOSE_ACCOUNT";
    private static final String EXTRA_ID_TOKEN = "googleIdToken";
    private static Integer nextBeginFailure;
    private final Activity activity;

    SignInClient(Activity activity) {
        this.activity = activity;
    }

    public Task<BeginSignInResult> beginSignIn(BeginSignInRequest request) {
        Integer failure = nextBeginFailure;
        nextBeginFailure = null;
        if (failure != null) return Task.forException(new ApiException(failure, "Begin sign-in failed"));
        BeginSignInRequest.GoogleIdTokenRequestOptions o = request.options;
        if (o == null || !o.supported || o.serverClientId == null || o.serverClientId.isEmpty()) {
            return Task.forException(new ApiException(CommonStatusCodes.DEVELOPER_ERROR, "Missing server client id"));
        }
        // The chooser intent names the app's own package under this class's action; the library's
        // pending intent opens the Google Play services account chooser.
        Intent chooser = new Intent(ACTION_CHOOSE_ACCOUNT).setPackage(activity.getPackageName());
        PendingIntent pi = PendingIntent.getActivity(activity, 0, chooser, PendingIntent.FLAG_IMMUTABLE);
        return Task.forResult(new BeginSignInResult(pi));
    }

    public SignInCredential getSignInCredentialFromIntent(Intent data) throws ApiException {
        String token = data == null ? null : data.getStringExtra(EXTRA_ID_TOKEN);
        if (token == null || token.isEmpty()) throw new ApiException(CommonStatusCodes.CANCELED, "Sign-in canceled");
        return new SignInCredential(token);
    }

    /** Test hook (a test acts for the person here): the chooser's result intent for the account with this ID token. */
    public static Intent chooserResult(String idToken) {
        return new Intent().putExtra(EXTRA_ID_TOKEN, idToken);
    }

    /** Test hook: the next beginSignIn fails with ApiException of this status code. */
    public static void failNextBegin(int statusCode) {
        nextBeginFailure = statusCode;
    }

    /** Test hook: clears a pending failNextBegin. */
    public static void reset() {
        nextBeginFailure = null;
    }
}
