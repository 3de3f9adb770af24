package javacard.framework;

/**
 * The <code>CardRuntimeException</code> class is the base class of the runtime
 * exceptions of the Java Card API; it carries a <code>short</code> reason code.
 */
public class CardRuntimeException extends RuntimeException {
    private final short reason;

    /**
     * Constructs a <code>CardRuntimeException</code> instance with the specified reason.
     *
     * @param reason the reason for the exception
     */
    public CardRuntimeException(short reason) {
        this.reason = reason;
    }

    /**
     * @return the reason code of this exception
     */
    public short getReason() {
        return reason;
    }
}
