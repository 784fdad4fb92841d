package app.coroutines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import channels.BufferOverflow;
import channels.SendChannel;
import core.Unit;
import coroutinebase.CoroutineContext;
import coroutinebase.EmptyCoroutineContext;
import flow.Flow;
import intrinsics.Intrinsics;
import items.Item;

import java.util.ArrayList;
import java.util.List;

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
        assertSame(e, assertThrows(AbortFlowException.class,
                () -> AbortFlowUtils.checkOwner(e, new String("owner"))));
    }

    @Test
    public void childCancelledCancelsTheScopeExceptForChildCancelledException() {
        ChildCancellationScope scope = new ChildCancellationScope(EmptyCoroutineContext.INSTANCE, EmptyContinuation.INSTANCE);
        assertTrue(scope.childCancelled(new ChildCancelledException()));
        assertFalse(scope.isCancelled());

        assertTrue(scope.childCancelled(new IllegalStateException()));
        assertTrue(scope.isCancelled());
        assertFalse(scope.childCancelled(new IllegalStateException()));
    }

    @Test
    public void failedContextDelegatesAndKeepsTheCause() {
        Throwable cause = new RuntimeException("boom");
        CoroutineContext other = new FailedContext(null, EmptyCoroutineContext.INSTANCE);
        FailedContext context = new FailedContext(cause, EmptyCoroutineContext.INSTANCE);
        assertSame(cause, context.cause);
        assertEquals("init", context.fold("init", (acc, element) -> "folded"));
        assertNull(context.get(new CoroutineContext.Key() { }));
        assertSame(EmptyCoroutineContext.INSTANCE, context.minusKey(new CoroutineContext.Key() { }));
        assertSame(other, context.plus(other));
    }

    @Test
    public void fuseReplacesMaskedArgumentsAndRejectsAMarker() {
        List<Object[]> calls = new ArrayList<>();
        Fusible fusible = (context, capacity, overflow) -> {
            calls.add(new Object[] {context, capacity, overflow});
            return null;
        };
        CoroutineContext context = new FailedContext(null, EmptyCoroutineContext.INSTANCE);
        Fusible.FuseDefaults.fuse(fusible, context, 7, BufferOverflow.DROP_LATEST, 0, null);
        Fusible.FuseDefaults.fuse(fusible, context, 7, BufferOverflow.DROP_LATEST, 7, null);
        assertSame(context, calls.get(0)[0]);
        assertEquals(7, calls.get(0)[1]);
        assertSame(BufferOverflow.DROP_LATEST, calls.get(0)[2]);
        assertSame(EmptyCoroutineContext.INSTANCE, calls.get(1)[0]);
        assertEquals(-3, calls.get(1)[1]);
        assertSame(BufferOverflow.SUSPEND, calls.get(1)[2]);
        assertThrows(UnsupportedOperationException.class,
                () -> Fusible.FuseDefaults.fuse(fusible, context, 7, BufferOverflow.SUSPEND, 0, new Object()));
    }

    @Test
    public void emitSendsAndPassesOnlyTheSuspensionMarker() {
        List<Object> sent = new ArrayList<>();
        Object[] answer = {Intrinsics.getCoroutineSuspended()};
        SendChannel channel = (element, continuation) -> {
            sent.add(element);
            return answer[0];
        };
        SuspendingAdapter adapter = new SuspendingAdapter(channel);
        assertSame(Intrinsics.getCoroutineSuspended(), adapter.emit("a", EmptyContinuation.INSTANCE));
        answer[0] = "sent";
        assertSame(Unit.INSTANCE, adapter.emit("b", EmptyContinuation.INSTANCE));
        assertEquals(List.of("a", "b"), sent);
    }

    @Test
    public void emptyContinuationAndSharedEmptyArrays() {
        assertSame(EmptyCoroutineContext.INSTANCE, EmptyContinuation.INSTANCE.getContext());
        EmptyContinuation.INSTANCE.resumeWith("ignored");
        ArrayProvider provider = new ArrayProvider() {
            public Item[] primaryItems() { return new Item[1]; }
            public Item[] secondaryItems() { return new Item[1]; }
        };
        assertSame(EmptyArrays.EMPTY, ArrayProvider.Defaults.emptyItems(provider));
        assertEquals(0, EmptyArrays.EMPTY.length);
    }
}
