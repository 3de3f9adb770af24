package lorvozo.biometry;

import javacard.framework.CardRuntimeException;

/**
 * A <code>BioException</code> signals an error in a biometric template operation.
 */
public class BioException extends CardRuntimeException {

    /**
     * @param reason the reason for the exception
     */
    public BioException(short reason) {
        super(reason);
    }

    /**
     * @param reason the reason for the exception
     */
    public static void throwIt(short reason) throws BioException {
        throw new BioException(reason);
    }
}
