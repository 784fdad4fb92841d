/*
 * Singleton continuation with an empty coroutine context; the private constructor leaves INSTANCE
 * as the only object.
 */
package app.coroutines;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

final class EmptyContinuation implements Continuation<Object> {

	public static final EmptyContinuation INSTANCE = new EmptyContinuation();
    private static final CoroutineContext context = EmptyCoroutineContext.INSTANCE;

    private EmptyContinuation() {
    }

    @Override
    public CoroutineContext getContext() {
        return context;
    }

    /**
     * The result is discarded, so resuming any number of times, with success or failure, has no
     * effect.
     */
    @Override
    public void resumeWith(Object obj) {
    }
}
