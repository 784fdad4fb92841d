/*
 * Wraps Firebase Auth and Firebase Analytics behind static calls that AppActivity's native
 * callbacks report back through. initialize must run first: it stores the application context that
 * both logEvent overloads need, and until then they only log a warning and drop the event. Sign-in
 * reuses a current anonymous user; otherwise it signs out and hands the flow to
 * FirebaseAuthManager. getProviderFlags sums up the signed-in user's linked providers as a
 * bitmask.
 */
package org.cocos2dx.cpp.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;

import org.cocos2dx.cpp.AppActivity;

public final class FirebaseHelper {

    /**
     * Holds the application context rather than the activity, so keeping it in a static field does
     * not hold an activity alive. It is null until initialize runs.
     */
    private static Context context;

    private FirebaseHelper() {
    }

    // fake Login
    public static boolean FakeLogin(Activity activity)
    {
        return false;
    }

    public static void initialize(Activity activity) {
        context = activity.getApplicationContext();
    }

    // ----- For Firebase Auth
    public static void signInAnonymously() {
        AppActivity activity = AppActivity.getActivity();
        // With no live activity the native side gets a failure at once and no auth call is made.
        if (activity == null) {
            AppActivity.nativeOnFirebaseLoginFail("Activity not ready");
            return;
        }

        FirebaseAuth auth = FirebaseAuth.getInstance();

        FirebaseUser user = auth.getCurrentUser();
        // An existing anonymous session is reported as success with its uid and skips sign-out. A
        // signed-in non-anonymous user falls through and is signed out below.
        if (user != null && user.isAnonymous()) {
            Log.d("FirebaseHelper", "Already anonymous login");
            AppActivity.nativeOnFirebaseLoginSuccess(user.getUid());
            return;
        }

        // 이전 세션을 로그아웃한 뒤 로그인 진행
        FirebaseAuth.getInstance().signOut();
        {
            if (FakeLogin(activity)) {
                return;
            }
        }

        // Any earlier session has been signed out by this point, so startSignIn begins with no
        // current user. The 0 argument is passed as is.
        FirebaseAuthManager.get().startSignIn(activity, 0);
    }

    public static void signOut() {
        FirebaseAuth.getInstance().signOut();
        Log.d("FirebaseHelper", "Firebase sign out complete");
    }

    public static int getProviderFlags() {
        int flags = 0;
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            // Bits are 1 for firebase, 2 for anonymous, 4 for google.com, 8 for apple.com and 16
            // for facebook.com, OR-ed together. For example, an anonymous user whose provider list
            // holds only firebase gives 2|1 = 3, and a non-anonymous user with firebase and
            // google.com gives 1|4 = 5. No current user returns 0.
            flags = user.isAnonymous() ? 2 : 0;
            // Provider ids outside the four cases change nothing but are still logged.
            for (UserInfo provider : user.getProviderData()) {
                String providerId = provider.getProviderId();
                switch (providerId) {
                    case "google.com":
                        flags |= 4;
                        break;
                    case "facebook.com":
                        flags |= 16;
                        break;
                    case "apple.com":
                        flags |= 8;
                        break;
                    case "firebase":
                        flags |= 1;
                        break;
                }

                Log.d("FirebaseHelper", "getProvider: "+providerId);
            }
        }
        Log.d("FirebaseHelper", "getProviderFlags: "+flags);
        return flags;
    }

    // ----- For Google Analytics
    public static void logEvent(String event)
    {
        // A null or empty name is dropped silently, before the context check. Otherwise the event
        // goes out with an empty Bundle.
        if (event == null || event.isEmpty()) return;
        if (context == null) {
            Log.w("FirebaseHelper", "Context is null. Cannot log event: " + event);
            return;
        }
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        analytics.logEvent(event, bundle);
        Log.d("FirebaseHelper", "Logged event: " + event);
    }

    public static void logEvent(String event, Bundle params) {
        if (context == null) {
            Log.w("FirebaseHelper", "Context is null. Cannot log event: " + event);
            return;
        }

        // A null params Bundle is replaced with an empty one, so the event is still logged.
        if (params == null) params = new Bundle();

        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
        analytics.logEvent(event, params);
        Log.d("FirebaseHelper", "Logged event: " + event + ", params: " + params);
    }
}
