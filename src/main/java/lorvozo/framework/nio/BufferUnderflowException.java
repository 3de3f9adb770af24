package lorvozo.framework.nio;

/**
 * An exception thrown when a get operation reaches the source buffer's limit.
 */
public class BufferUnderflowException extends RuntimeException {

}
