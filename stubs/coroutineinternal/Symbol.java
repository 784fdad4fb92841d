package coroutineinternal;

/** Stand-in for the coroutine library's symbol: a named marker compared by reference. */
public final class Symbol {
    public final String symbol;

    public Symbol(String symbol) {
        this.symbol = symbol;
    }
}
