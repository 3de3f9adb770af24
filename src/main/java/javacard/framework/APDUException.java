package javacard.framework;

/**
 * <code>APDUException</code> represents an APDU related exception.
 */
public class APDUException extends CardRuntimeException {

    /**
     * @param reason the reason for the exception
     */
    public APDUException(short reason) {
        super(reason);
    }

    /**
     * Throws an <code>APDUException</code> with the specified reason.
     *
     * @param reason the reason for the exception
     */
    public static void throwIt(short reason) throws APDUException {
        throw new APDUException(reason);
    }
}
