package channels;

/** Stand-in for the coroutine library's buffer overflow policy. */
public enum BufferOverflow {
    SUSPEND, DROP_OLDEST, DROP_LATEST
}
