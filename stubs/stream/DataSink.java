package stream;

/** Stand-in for the sink a buffer writes to. */
public interface DataSink {
}
