package androidx.activity.result.contract;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.IntentSenderRequest;

/** Stand-in for AndroidX's ActivityResultContracts: the one contract the code uses. */
public final class ActivityResultContracts {
    private ActivityResultContracts() {
    }

    public static final class StartIntentSenderForResult extends ActivityResultContract<IntentSenderRequest, ActivityResult> {
        @Override
        public void launch(Activity activity, int requestCode, IntentSenderRequest input) {
            try {
                activity.startIntentSenderForResult(input.getIntentSender(), requestCode, null, 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                // A failed send throws here; AndroidX instead delivers a canceled result that
                // carries the exception.
                throw new IllegalStateException(e);
            }
        }

        @Override
        public ActivityResult parseResult(int resultCode, Intent intent) {
            return new ActivityResult(resultCode, intent);
        }
    }
}
