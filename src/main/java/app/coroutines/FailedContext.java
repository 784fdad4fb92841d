/*
 * Wraps another CoroutineContext and adds a public cause field. fold, get, minusKey and plus are
 * forwarded to the wrapped context unchanged, and cause plays no part in any of them.
 */
package app.coroutines;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

/* Context that carries a failure cause and delegates everything else. */
public final class FailedContext implements CoroutineContext {
    private final CoroutineContext delegate;

    public final Throwable cause;

    public FailedContext(Throwable cause, CoroutineContext delegate) {
        this.delegate = delegate;
        this.cause = cause;
    }

    @Override
    public Object fold(Object initial, Function2 operation) {
        return this.delegate.fold(initial, operation);
    }

    @Override
    public CoroutineContext.Element get(CoroutineContext.Key key) {
        return this.delegate.get(key);
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key key) {
        // The returned context is whatever the delegate returns and is not rewrapped, so it
        // carries this cause only if the delegate's result already does.
        return this.delegate.minusKey(key);
    }

    @Override
    public CoroutineContext plus(CoroutineContext context) {
        return this.delegate.plus(context);
    }
}
