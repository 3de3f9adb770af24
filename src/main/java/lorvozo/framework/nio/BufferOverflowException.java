package lorvozo.framework.nio;

/**
 * An exception thrown when a put operation exceeds the target buffer's limit.
 */
public class BufferOverflowException extends RuntimeException {

}
