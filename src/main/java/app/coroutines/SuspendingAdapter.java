package app.coroutines;

import channels.SendChannel;

import core.Unit;

import coroutinebase.Continuation;

import flow.FlowCollector;

import intrinsics.Intrinsics;

/**
 * Each emitted value becomes a send on the target channel.
 */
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
		// Any non-suspended result is replaced by Unit, so emit never returns send's own value.
		Object result = target.send(value, continuation);
		// Pass the suspension marker through while the send is suspended.
		return result == Intrinsics.getCoroutineSuspended() ? result : Unit.INSTANCE;
	}
}
