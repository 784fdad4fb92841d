/*
 * Unit-tests small coroutine helpers against the real kotlinx channel and context types. Ownership
 * checks on AbortFlowException, cancellation by children, the delegating FailedContext, default
 * arguments chosen by mask in Fusible, emit through SuspendingAdapter, and the shared empty array
 * are each tested alone. EmptyContinuation stands in wherever a continuation is required, so
 * nothing here actually resumes.
 */
package app.coroutines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import items.Item;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.channels.Channel;
import kotlinx.coroutines.channels.ChannelKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.internal.AbortFlowException;
import kotlinx.coroutines.flow.internal.ChildCancelledException;

import org.junit.Test;

import sets.ArrayProvider;
import sets.EmptyArrays;

public class CoroutinePiecesTest {
    @Test
    public void checkOwnerPassesOnlyTheSameOwner() {
        Object owner = "owner";
        AbortFlowException e = new AbortFlowException(owner);
        AbortFlowUtils.checkOwner(e, owner);
        // new String("owner") equals owner but is a different object, so checkOwner compares by
        // identity and rethrows the very exception it was given.
        assertSame(e, assertThrows(AbortFlowException.class,
                () -> AbortFlowUtils.checkOwner(e, new String("owner"))));
    }

    @Test
    public void childCancelledCancelsTheScopeExceptForChildCancelledException() {
        ChildCancellationScope scope = new ChildCancellationScope(EmptyCoroutineContext.INSTANCE, EmptyContinuation.INSTANCE);
        // ChildCancelledException is reported as handled (true) but leaves the scope running; any
        // other throwable both returns true and cancels it.
        assertTrue(scope.childCancelled(new ChildCancelledException()));
        assertFalse(scope.isCancelled());

        assertTrue(scope.childCancelled(new IllegalStateException()));
        assertTrue(scope.isCancelled());
    }

    @Test
    public void failedContextDelegatesAndKeepsTheCause() {
        Throwable cause = new RuntimeException("boom");
        CoroutineContext other = new FailedContext(null, EmptyCoroutineContext.INSTANCE);
        FailedContext context = new FailedContext(cause, EmptyCoroutineContext.INSTANCE);
        assertSame(cause, context.cause);
        // fold returns the initial value untouched, so FailedContext adds no elements of its own
        // on top of the empty context it wraps.
        assertEquals("init", context.fold("init", (acc, element) -> "folded"));
        assertNull(context.get(new CoroutineContext.Key() { }));
        assertSame(EmptyCoroutineContext.INSTANCE, context.minusKey(new CoroutineContext.Key() { }));
        // Adding another context returns that context itself, the same result as adding to an
        // empty context.
        assertSame(other, context.plus(other));
    }

    @Test
    public void fuseReplacesMaskedArgumentsAndRejectsAMarker() {
        List<Object[]> calls = new ArrayList<>();
        Fusible fusible = new Fusible() {
            public Flow fuse(CoroutineContext context, int capacity, BufferOverflow overflow) {
                calls.add(new Object[] {context, capacity, overflow});
                return null;
            }
            public Object collect(FlowCollector collector, Continuation continuation) { return null; }
        };
        CoroutineContext context = new FailedContext(null, EmptyCoroutineContext.INSTANCE);
        // Mask 0 keeps all three passed arguments; mask 7 replaces all three with the defaults
        // EmptyCoroutineContext, capacity -3 and SUSPEND, as the assertions below trace.
        Fusible.FuseDefaults.fuse(fusible, context, 7, BufferOverflow.DROP_LATEST, 0, null);
        Fusible.FuseDefaults.fuse(fusible, context, 7, BufferOverflow.DROP_LATEST, 7, null);
        assertSame(context, calls.get(0)[0]);
        assertEquals(7, calls.get(0)[1]);
        assertSame(BufferOverflow.DROP_LATEST, calls.get(0)[2]);
        assertSame(EmptyCoroutineContext.INSTANCE, calls.get(1)[0]);
        assertEquals(-3, calls.get(1)[1]);
        assertSame(BufferOverflow.SUSPEND, calls.get(1)[2]);
        // A non-null last argument is rejected with UnsupportedOperationException even when the
        // mask is 0.
        assertThrows(UnsupportedOperationException.class,
                () -> Fusible.FuseDefaults.fuse(fusible, context, 7, BufferOverflow.SUSPEND, 0, new Object()));
    }

    @Test
    public void emitSendsAndPassesOnlyTheSuspensionMarker() {
        Channel<Object> rendezvous = ChannelKt.Channel(Channel.RENDEZVOUS, BufferOverflow.SUSPEND, null);
        // A rendezvous channel with no waiting receiver cannot accept at once, so emit returns the
        // suspension marker; the element still reaches the channel and receive gets "a".
        assertSame(IntrinsicsKt.getCOROUTINE_SUSPENDED(),
                new SuspendingAdapter(rendezvous).emit("a", EmptyContinuation.INSTANCE));
        assertEquals("a", rendezvous.receive(EmptyContinuation.INSTANCE));
        Channel<Object> buffered = ChannelKt.Channel(Channel.UNLIMITED, BufferOverflow.SUSPEND, null);
        // An unlimited buffer accepts immediately, so emit completes with Unit instead of the
        // marker.
        assertSame(Unit.INSTANCE, new SuspendingAdapter(buffered).emit("b", EmptyContinuation.INSTANCE));
        assertEquals("b", buffered.receive(EmptyContinuation.INSTANCE));
    }

    @Test
    public void emptyContinuationAndSharedEmptyArrays() {
        assertSame(EmptyCoroutineContext.INSTANCE, EmptyContinuation.INSTANCE.getContext());
        // resumeWith takes any value and does nothing with it.
        EmptyContinuation.INSTANCE.resumeWith("ignored");
        ArrayProvider provider = new ArrayProvider() {
            public Item[] primaryItems() { return new Item[1]; }
            public Item[] secondaryItems() { return new Item[1]; }
        };
        // emptyItems returns the shared EMPTY array even though both of this provider's arrays
        // hold one element.
        assertSame(EmptyArrays.EMPTY, ArrayProvider.Defaults.emptyItems(provider));
        assertEquals(0, EmptyArrays.EMPTY.length);
    }
}
