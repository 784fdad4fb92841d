package androidx.activity.result;

/** Stand-in for AndroidX's ActivityResultLauncher: starts what a registered contract launches. */
public abstract class ActivityResultLauncher<I> {
    /**
     * Only launch exists here; AndroidX's launcher also has unregister.
     */
    public abstract void launch(I input);
}
