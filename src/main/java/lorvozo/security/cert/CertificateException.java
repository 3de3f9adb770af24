package lorvozo.security.cert;

import javacard.framework.CardRuntimeException;

/**
 * {@code CertificateException} indicates compliance errors when parsing
 * certificates.
 *
 */
public class CertificateException extends CardRuntimeException {
    /**
     * Certificate encoding error. This will be thrown when the certificate encoding is
     * invalid or unrecognized.
     */
    public static final short INVALID_ENCODING = 1;

    /**
     * Invalid certificate parameter. This will be thrown when one of the
     * argument of the method is invalid.
     */
    public static final short INVALID_PARAM = 2;

    /**
     * Missing certificate data. This will be thrown the certificate does not have
     * all required data for example signature.
     */
    public static final short MISSING_DATA = 3;

    /**
     * Invalid certificate signature. This will be throw when the signature of the
     * certificate is corrupted or invalid.
     */
    public static final short INVALID_SIGNATURE = 4;

    /**
     * {@link CertificateParser.ParserHandler} callback exception. This will be thrown
     * when exception is thrown from {@link CertificateParser.ParserHandler} callback.
     */
    public static final short PARSER_HANDLER_EXCEPTION = 5;

    /**
     * {@link CertificateParser.KeyHandler#onKey(byte, short)} invalid key. This will be
     * thrown when {@link CertificateParser.KeyHandler#onKey(byte, short)} returned
     * invalid key.
     */
    public static final short PARSER_HANDLER_INVALID_KEY = 6;

    /**
     * Constructs CertificateException with the specified reason.
     *
     * @param reason - the reason for the exception
     */
    public CertificateException(short reason) {
        super(reason);
    }

    /**
     * Throws CertificateException with the specified reason.
     *
     * @param reason - the reason for the exception
     * @throws lorvozo.security.cert.CertificateException
     */
    public static void throwIt(short reason) throws CertificateException {
        throw new CertificateException(reason);
    }
}
