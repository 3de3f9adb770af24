package lorvozo.framework.nio;

/**
 * The ByteOrder class defines byte ordering constants.
 */
public final class ByteOrder {

    public static final ByteOrder BIG_ENDIAN = null;

    public static final ByteOrder LITTLE_ENDIAN = null;

    /**
     * Instantiation is not allowed.
     */
    private ByteOrder() {}

}
