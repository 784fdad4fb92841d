package coroutinebase;

/** Stand-in for the coroutine library's continuation: what resumes a suspended call. */
public interface Continuation<T> {
    CoroutineContext getContext();

    void resumeWith(Object result);
}
