package lorvozo.biometry1toN;

import javacard.framework.CardRuntimeException;

/**
 * A <code>Bio1toNException</code> signals an error in a one-to-many biometric operation.
 */
public class Bio1toNException extends CardRuntimeException {

    /**
     * @param reason the reason for the exception
     */
    public Bio1toNException(short reason) {
        super(reason);
    }

    /**
     * @param reason the reason for the exception
     */
    public static void throwIt(short reason) throws Bio1toNException {
        throw new Bio1toNException(reason);
    }
}
