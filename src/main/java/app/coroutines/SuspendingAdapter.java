/*
 * FlowCollector that forwards each emitted value to a SendChannel, so collecting a flow into it
 * sends every value to the channel in order.
 */
package app.coroutines;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.channels.SendChannel;
import kotlinx.coroutines.flow.FlowCollector;

public final class SuspendingAdapter implements FlowCollector
{
	private final SendChannel target;

	public SuspendingAdapter(SendChannel target)
	{
		this.target = target;
	}

	@Override
	public Object emit(Object value, Continuation continuation)
	{
		// Any completed send result is replaced by Unit, the normal completion value of emit.
		Object result = target.send(value, continuation);
		// Pass the suspension marker through while the send is suspended.
		return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
	}
}
