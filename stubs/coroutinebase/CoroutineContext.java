package coroutinebase;

import functions.Function2;

/** Stand-in for the coroutine library's context: a set of elements looked up by key. */
public interface CoroutineContext {
    Object fold(Object initial, Function2 operation);

    Element get(Key key);

    CoroutineContext minusKey(Key key);

    CoroutineContext plus(CoroutineContext context);

    interface Key {
    }

    interface Element extends CoroutineContext {
    }
}
