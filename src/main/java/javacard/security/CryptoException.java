package javacard.security;

import javacard.framework.CardRuntimeException;

/**
 * <code>CryptoException</code> represents a cryptography-related exception.
 */
public class CryptoException extends CardRuntimeException {
    /** A parameter or a value is illegal. */
    public static final short ILLEGAL_VALUE = 1;
    /** The key is not initialized. */
    public static final short UNINITIALIZED_KEY = 2;
    /** The requested algorithm is not supported. */
    public static final short NO_SUCH_ALGORITHM = 3;
    /** The object is not initialized, or not initialized for this operation. */
    public static final short INVALID_INIT = 4;
    /** The operation is not allowed in the current state. */
    public static final short ILLEGAL_USE = 5;
    /** The memory available for the operation is exhausted. */
    public static final short MEMORY_ERROR = 6;

    /**
     * @param reason the reason for the exception
     */
    public CryptoException(short reason) {
        super(reason);
    }

    /**
     * Throws a <code>CryptoException</code> with the specified reason.
     *
     * @param reason the reason for the exception
     */
    public static void throwIt(short reason) throws CryptoException {
        throw new CryptoException(reason);
    }
}
