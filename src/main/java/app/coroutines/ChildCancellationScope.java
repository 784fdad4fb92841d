/*
 * Coroutine scope that ignores child failures caused by ChildCancelledException and cancels itself
 * for any other child cause.
 */
package app.coroutines;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.flow.internal.ChildCancelledException;
import kotlinx.coroutines.internal.ScopeCoroutine;

final class ChildCancellationScope extends ScopeCoroutine {

    public ChildCancellationScope(CoroutineContext context, Continuation continuation) {
        super(context, continuation);
    }

    @Override
    public boolean childCancelled(Throwable cause) {
        // A child cancelled with ChildCancelledException does not cancel this scope.
        if (cause instanceof ChildCancelledException) {
            // Returning true reports the cause as handled, and this scope keeps running.
            return true;
        }
        // Cancels this scope with the child's cause and returns the library's boolean result to
        // the child.
        return cancelImpl$kotlinx_coroutines_core(cause);
    }
}
