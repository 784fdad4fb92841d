package coroutineinternal;

import coroutinebase.Continuation;
import coroutinebase.CoroutineContext;

/** Stand-in for the coroutine library's scope coroutine: a job that a child can cancel. */
public class ScopeCoroutine {
    private boolean cancelled;

    public ScopeCoroutine(CoroutineContext context, Continuation continuation) {
    }

    /** A failing child cancels this scope. */
    public boolean childCancelled(Throwable cause) {
        return cancelImpl(cause);
    }

    /** Cancels this scope; true when this call cancelled it. */
    public boolean cancelImpl(Throwable cause) {
        if (cancelled) return false;
        cancelled = true;
        return true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
