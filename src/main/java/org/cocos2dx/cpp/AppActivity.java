/*
 * Hosts the Cocos2d-x game on Android. On creation it stores itself in a static field, then starts
 * the sign-in, analytics, notification, ad, billing and update helpers in a fixed order. The
 * static native methods carry results from Java back to the C++ side. The public static Java
 * methods are entry points that hand work on to a helper. The lifecycle overrides pass resume,
 * activity-result and permission-result events on to the helpers that wait for them.
 */
package org.cocos2dx.cpp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.R;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.cocos2dx.cpp.helper.AdHelper;
import org.cocos2dx.cpp.helper.BillingHelper;
import org.cocos2dx.cpp.helper.FirebaseAuthManager;
import org.cocos2dx.cpp.helper.FirebaseHelper;
import org.cocos2dx.cpp.helper.MetaAnalyticsHelper;
import org.cocos2dx.cpp.helper.NotificationHelper;
import org.cocos2dx.cpp.helper.UpdateHelper;
import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: starts the helpers and carries the native callbacks that the game's C++
 * side implements.
 */
public class AppActivity extends Cocos2dxActivity {
    /**
     * Set in onCreate and never cleared here, so it stays null until the first instance is created
     * and afterwards points at the most recently created one; static callers must allow for null.
     */
    private static AppActivity activity;

    public static AppActivity getActivity() {
        return activity;
    }

    /**
     * Implemented in the game's native library; calling any of these before that library is loaded
     * fails with UnsatisfiedLinkError.
     */
    public static native void nativeCallBackAdReward(int amount, String type);

    public static native void nativeVerifySubscriptionStatus(String purchaseToken);

    public static native void nativeCallBackSuccessBuyItem(String receipt);

    public static native void nativeSetFormattedPrice(String productId, String formattedPrice);

    public static native void nativeOnFirebaseLoginSuccess(String uid);

    public static native void nativeOnFirebaseLoginFail(String message);

    public static native void nativeOnFirebaseLinkSuccess(int provider);

    public static native void nativeOnFirebaseLinkFail(int code, String message);

    public static native void nativeOnFirebaseDeleteSuccess(String uid);

    public static native void nativeOnFirebaseDeleteFail(String message);

    public static native void nativeOnFirebaseMessage(String title, String body);

    public static native void nativeOnReceivePushToken(String token);

    public static void logMetaPurchase(double value, String currency) {
        MetaAnalyticsHelper.logPurchase(value, currency);
    }

    public static void setFirebaseLogEvent(String event) {
        FirebaseHelper.logEvent(event);
    }

    public static void logToCrashlytics(String message) {
        FirebaseCrashlytics.getInstance().log(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned right after super.onCreate and before any helper starts, so helpers that call
        // getActivity during their own initialization already see this instance.
        activity = this;
        // Runs during onCreate, ahead of every other helper and before the activity is started.
        FirebaseAuthManager.get().registerLaunchers(this);
        FirebaseHelper.initialize(this);
        MetaAnalyticsHelper.init(this);
        // The channel id comes from resources, and app_name serves as both the channel's name and
        // its description.
        NotificationHelper.createNotificationChannel(this, getString(R.string.notification_channel_id),
                getString(R.string.app_name), getString(R.string.app_name));
        // Called on every onCreate; whether the request is actually shown is left to
        // NotificationHelper.
        NotificationHelper.requestAllPermissionsIfNeededOnce(this);
        AdHelper.initialize(this);
        BillingHelper.initialize(this);
        UpdateHelper.initialize(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FirebaseAuthManager.get().onHostResumed(this);
        // Runs on every resume, so an update flow that was interrupted can be picked up again.
        UpdateHelper.resumeIfUpdateInProgress(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded whatever its requestCode; UpdateHelper decides which results
        // belong to its own flow.
        UpdateHelper.onUpdateResult(requestCode, resultCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == NotificationHelper.REQUEST_CODE_ALL_NOTI_PERMISSION) {
            // Records only that the notification permission request was answered, whatever
            // grantResults holds; apply writes to "permission_pref" asynchronously.
            getSharedPreferences("permission_pref", Context.MODE_PRIVATE).edit()
                    .putBoolean("asked_permission", true).apply();
        }
    }
}
