/*
 * Contracts here start the launch themselves; AndroidX's contracts only build an Intent through
 * createIntent.
 */
package androidx.activity.result.contract;

import android.app.Activity;
import android.content.Intent;

/** Stand-in for AndroidX's ActivityResultContract: how an input is launched and a result parsed. */
public abstract class ActivityResultContract<I, O> {
    /** Starts the input for a result under the given request code. */
    public abstract void launch(Activity activity, int requestCode, I input);

    public abstract O parseResult(int resultCode, Intent intent);
}
