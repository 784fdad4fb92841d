package channels;

import coroutinebase.Continuation;

/** Stand-in for the coroutine library's send channel. */
public interface SendChannel {
    Object send(Object element, Continuation continuation);
}
