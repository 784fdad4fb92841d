package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the User Messaging Platform: one shared consent state in memory; no consent form is
 * ever required.
 */
public class UserMessagingPlatform {
    private static ConsentInformation info;
    static String updateError;

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    public static ConsentInformation getConsentInformation(Context context) {
        if (info == null) info = new ConsentInformation();
        return info;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity,
            OnConsentFormDismissedListener listener) {
        // Reports dismissal with no error at once, even when consent is needed; the library shows
        // its form in that case.
        listener.onConsentFormDismissed(null);
    }

    /** Test hook: while message is non-null, consent info updates fail with it. */
    public static void setUpdateError(String message) {
        updateError = message;
    }

    /** Test hook: drops the shared consent state and the failure. */
    public static void reset() {
        info = null;
        updateError = null;
    }
}
