package androidx.activity.result;

import androidx.activity.result.contract.ActivityResultContract;

/** Stand-in for AndroidX's ActivityResultCaller: what registers activity-result launchers. */
public interface ActivityResultCaller {
    <I, O> ActivityResultLauncher<I> registerForActivityResult(
            ActivityResultContract<I, O> contract, ActivityResultCallback<O> callback);
}
