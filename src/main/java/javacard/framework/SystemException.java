package javacard.framework;

/**
 * <code>SystemException</code> represents a <code>JCSystem</code> class related exception.
 */
public class SystemException extends CardRuntimeException {
    /** A parameter or a value is illegal. */
    public static final short ILLEGAL_VALUE = 1;
    /** There is no room left for transient objects. */
    public static final short NO_TRANSIENT_SPACE = 2;
    /** A transient object cannot be stored in a persistent field. */
    public static final short ILLEGAL_TRANSIENT = 3;
    /** The operation is not allowed in the current state. */
    public static final short ILLEGAL_USE = 6;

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
