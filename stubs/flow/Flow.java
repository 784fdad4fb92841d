package flow;

/** Stand-in for the coroutine library's flow type. */
public interface Flow {
}
