/*
 * PIN error carrying a reason code; throwIt builds and throws it in one call, and the builder's
 * PINs use both reasons.
 */
package javacard.framework;

public class PINException extends CardRuntimeException {
    public static final short ILLEGAL_VALUE = 1;
    public static final short ILLEGAL_STATE = 2;

    public PINException(short reason) {
        super(reason);
    }

    public static void throwIt(short reason) {
        throw new PINException(reason);
    }
}
