package androidx.core.app;

import android.app.Activity;

/** Stand-in for androidx ActivityCompat: hands on to the framework Activity. */
public class ActivityCompat {
    /**
     * No check for null or empty permissions here, unlike AndroidX, which throws.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
