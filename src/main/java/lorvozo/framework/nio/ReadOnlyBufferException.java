package lorvozo.framework.nio;

/**
 * An exception thrown when a put operation is invoked on a read-only buffer.
 */
public class ReadOnlyBufferException extends RuntimeException {

}
