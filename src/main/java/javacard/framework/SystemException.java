package javacard.framework;

/**
 * <code>SystemException</code> represents a <code>JCSystem</code> class related exception.
 */
public class SystemException extends CardRuntimeException {
    /** A parameter or a value is illegal. */
    public static final short ILLEGAL_VALUE = 1;

    /**
     * @param reason the reason for the exception
     */
    public SystemException(short reason) {
        super(reason);
    }

    /**
     * Throws a <code>SystemException</code> with the specified reason.
     *
     * @param reason the reason for the exception
     */
    public static void throwIt(short reason) throws SystemException {
        throw new SystemException(reason);
    }
}
