package intrinsics;

/** Stand-in for the coroutine intrinsics: the marker a suspended call returns. */
public final class Intrinsics {
    private static final Object COROUTINE_SUSPENDED = new Object();

    private Intrinsics() {
    }

    public static Object getCoroutineSuspended() {
        return COROUTINE_SUSPENDED;
    }
}
