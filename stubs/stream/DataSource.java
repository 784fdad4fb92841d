package stream;

/** Stand-in for the source a buffer reads from. */
public interface DataSource {
}
