/*
 * Runs the two halves of a Google One Tap sign-in. beginOneTap asks the Identity SignInClient for
 * an IntentSender that the caller launches. extractCredential turns the returned ActivityResult
 * into a Firebase AuthCredential built from the Google ID token. Results come back through the two
 * callback interfaces, not return values. A failed begin step is logged and reported to the native
 * side as a link or login failure, depending on the mode, before the callback receives null.
 */
package org.cocos2dx.cpp.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

import androidx.activity.result.ActivityResult;

import com.google.android.gms.auth.api.identity.BeginSignInRequest;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.auth.api.identity.SignInClient;
import com.google.android.gms.auth.api.identity.SignInCredential;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.GoogleAuthProvider;

import app.R;

import org.cocos2dx.cpp.AppActivity;

public final class GoogleAuthHelper {

    private GoogleAuthHelper() {}

    /**
     * Receives the One Tap IntentSender, or null when beginSignIn failed and the native side has
     * already been told.
     */
    public interface IntentSenderCallback {
        void onReady(IntentSender sender);
    }

    /**
     * Gets an error text with a null credential, or a null error with a credential.
     */
    public interface CredentialCallback {
        void onDone(String errorMessage, AuthCredential credential);
    }

    public static void beginOneTap(
            Activity activity,
            FirebaseAuthManager.Mode mode,
            IntentSenderCallback cb
    ) {
        SignInClient oneTap = Identity.getSignInClient(activity);

        // With filterByAuthorizedAccounts false, every Google account on the device is offered,
        // not only ones used before, and with auto-select off the user always picks one. The
        // server client id comes from the default_web_client_id string resource, which makes the
        // issued ID token usable by Firebase Auth.
        BeginSignInRequest request = new BeginSignInRequest.Builder()
                .setGoogleIdTokenRequestOptions(BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
                        .setSupported(true)
                        .setServerClientId(activity.getString(R.string.default_web_client_id))
                        .setFilterByAuthorizedAccounts(false)
                        .build()
                )
                .setAutoSelectEnabled(false)
                .build();

        oneTap.beginSignIn(request)
                .addOnSuccessListener(result ->
                        cb.onReady(result.getPendingIntent().getIntentSender()))
                .addOnFailureListener(e -> {
                    AppActivity.setFirebaseLogEvent("onetap_begin_fail");

                    String msg;
                    if (e instanceof ApiException) {
                        ApiException apiException = (ApiException)e;
                        msg = "OneTap beginSignIn fail status=" + apiException.getStatusCode() + ", msg=" + apiException.getMessage();
                    } else {
                        msg = "OneTap beginSignIn fail " + e.getClass().getName() + " : " + e.getMessage();
                    }
                    AppActivity.logToCrashlytics(msg);

                    // Link mode reports failure code 3 with the message; any other mode goes to
                    // the login-failure callback.
                    if (mode == FirebaseAuthManager.Mode.MODE_LINK) AppActivity.nativeOnFirebaseLinkFail(3, msg);
                    else AppActivity.nativeOnFirebaseLoginFail(msg);

                    // The callback still runs so the caller can end its flow. It must treat a null
                    // sender as failure and not report it to native again.
                    cb.onReady(null);
                });
    }

    public static void extractCredential(
            Activity activity,
            ActivityResult result,
            CredentialCallback cb
    ) {
        try {
            Intent data = result.getData();
            SignInClient oneTap = Identity.getSignInClient(activity);
            // Throws ApiException when the result intent carries no credential, for example when
            // the user dismissed the sheet.
            SignInCredential cred = oneTap.getSignInCredentialFromIntent(data);

            String idToken = cred.getGoogleIdToken();
            if (idToken == null) {
                cb.onDone("No idToken", null);
                return;
            }

            // The access token argument is null, so the credential rests on the ID token alone.
            cb.onDone(null, GoogleAuthProvider.getCredential(idToken, null));

        } catch (ApiException e) {
            String msg = "ApiException " + e.getStatusCode() + " : " + e.getMessage();
            AppActivity.logToCrashlytics(msg);

            // A user cancel is mapped to the short text Canceled so callers can tell it from real
            // errors. Both branches were already passed to logToCrashlytics above.
            if (e.getStatusCode() == CommonStatusCodes.CANCELED) {
                cb.onDone("Canceled", null);
            } else {
                cb.onDone(msg, null);
            }
        } catch (Exception e) {
            // e.getMessage() can be null, which leaves both arguments null. Callers should
            // therefore take a null credential, not the message, as the sign of failure.
            cb.onDone(e.getMessage(), null);
        }
    }
}
