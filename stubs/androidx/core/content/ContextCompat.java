package androidx.core.content;

import android.content.Context;

/** Stand-in for androidx ContextCompat: hands on to the framework Context. */
public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        // No null check on the permission, unlike AndroidX.
        return context.checkSelfPermission(permission);
    }
}
