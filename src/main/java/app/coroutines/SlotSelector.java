/*
 * Abstract match test on an object, plus a lookup of that object's continuations.
 */
package app.coroutines;

import kotlin.coroutines.Continuation;

public abstract class SlotSelector {
    public abstract Continuation[] selectContinuations(Object obj);

    public abstract boolean matches(Object obj);
}
