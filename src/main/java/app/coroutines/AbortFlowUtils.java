/*
 * Rethrows an AbortFlowException unless its owner is the identical object passed as owner.
 */
package app.coroutines;

import kotlinx.coroutines.flow.internal.AbortFlowException;

public abstract class AbortFlowUtils {
    public static final void checkOwner(AbortFlowException abortFlowException, Object owner) {
        if (abortFlowException.owner != owner) {
            throw abortFlowException;
        }
    }
}
