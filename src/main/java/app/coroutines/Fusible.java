/*
 * Flow that can take a new context, buffer capacity and overflow policy through fuse. FuseDefaults
 * fills Kotlin-style default arguments selected by a bit mask before calling it.
 */
package app.coroutines;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.Flow;

public interface Fusible extends Flow
{
	abstract class FuseDefaults
	{
		// Each set bit in mask replaces the matching argument with its default.
		public static Flow fuse(Fusible fusible, CoroutineContext context, int capacity, BufferOverflow onBufferOverflow, int mask, Object marker)
		{
			// A non-null marker means a super call with defaults, which this path rejects.
			if (marker != null)
			{
				throw new UnsupportedOperationException(
					"Super calls with default arguments not supported in this target, function: fuse");
			}
			else
			{
				if ((mask & 1) != 0)
				{
					context = EmptyCoroutineContext.INSTANCE;
				}
				if ((mask & 2) != 0)
				{
					// Mask bit 2 sets capacity to -3. For example, mask 6 sets capacity to -3 and
					// the policy to SUSPEND but keeps the given context.
					capacity = -3;
				}
				if ((mask & 4) != 0)
				{
					onBufferOverflow = BufferOverflow.SUSPEND;
				}
				return fusible.fuse(context, capacity, onBufferOverflow);
			}
		}
	}

	Flow fuse(CoroutineContext context, int capacity, BufferOverflow onBufferOverflow);
}
