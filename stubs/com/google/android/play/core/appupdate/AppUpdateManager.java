package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for the Play in-app update manager: all managers share one in-memory store state,
 * with no update until a test makes one available.
 */
public class AppUpdateManager {
    private static int availability = 1;
    private static boolean immediateAllowed;
    private static boolean lookupFails;

    /** A test sets the store here: availability (1 none, 2 available, 3 in progress) and whether immediate is allowed. */
    public static void setUpdateState(int updateAvailability, boolean immediateUpdateAllowed) {
        availability = updateAvailability;
        immediateAllowed = immediateUpdateAllowed;
    }

    /** A test makes update info lookups fail (true) or succeed (false) here. */
    public static void setLookupFails(boolean fails) {
        lookupFails = fails;
    }

    /** Test hook: no update, immediate not allowed, lookups succeed. */
    public static void reset() {
        availability = 1;
        immediateAllowed = false;
        lookupFails = false;
    }

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        if (lookupFails) return Task.forException(new IllegalStateException("Update info lookup failed"));
        return Task.forResult(new AppUpdateInfo(availability, immediateAllowed));
    }

    /** Opens the update screen for a result; its result comes back through the activity's onActivityResult. */
    public boolean startUpdateFlowForResult(AppUpdateInfo info, Activity activity, AppUpdateOptions options,
            int requestCode) throws IntentSender.SendIntentException {
        // Only availability is checked; the library also returns false when the type is not
        // allowed or the info was already used once.
        if (info.updateAvailability() != 2 && info.updateAvailability() != 3) return false;
        Intent intent = new Intent("appupdate.UPDATE").putExtra("type", options.type);
        PendingIntent screen = PendingIntent.getActivity(activity, requestCode, intent, PendingIntent.FLAG_IMMUTABLE);
        activity.startIntentSenderForResult(screen.getIntentSender(), requestCode, null, 0, 0, 0);
        return true;
    }
}
