package lorvozo.framework.nio;

/**
 * The ByteOrder class defines byte ordering constants.
 */
public final class ByteOrder {

    public static final ByteOrder BIG_ENDIAN = new ByteOrder();

    public static final ByteOrder LITTLE_ENDIAN = new ByteOrder();

    /**
     * Instantiation is not allowed.
     */
    private ByteOrder() {}

}
