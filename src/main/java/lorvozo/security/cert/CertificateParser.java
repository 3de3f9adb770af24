package lorvozo.security.cert;

import javacard.security.CryptoException;
import javacard.security.PublicKey;

/**
 * Certificate parser.
 *
 */
public abstract class CertificateParser {

    /** X509 DER encoded certificate. */
    public static final short TYPE_X509_DER = 0x0001;

    /**
     * Superclass for all certificate handlers.
     *
     */
    public interface ParserHandler {
    }

    /**
     * Key method {@link #onKey(byte, short)} is called during parsing to
     * complete response. The method should return key instance as PublicKey object.
     *
     */
    public interface KeyHandler extends ParserHandler {
        /**
         * Called during parsing to obtain a public key instance.
         * @param algo the public key algorithm, the defined constants PublicKey.ALG_*.
         * @param length the public key length.
         * @return the PublicKey instance created by the issuer. In case the key instance cannot
         *      be created or issuer does not recognize the key by the algorithm and length
         *      parsing may fail.
         */
        public PublicKey onKey(byte algo, short length);
    }

    /*
     * Superclass constructor.
     */
    CertificateParser() {
    }

    /**
     * Returns certificate parser instance for the specified certificate type.
     *
     * The certificate type is defined by {@link #TYPE_X509_DER} constant.
     *
     * @param type the type of certificate to be parsed.
     * @return certificate parser instance for given encoding type, or {@code null} if parser for
     *         requested type is not supported.
     * @throws CertificateException with the reason:
     *            {@code INVALID_ENCODING} if the certificate encoding is incorrect.
     */
    public static CertificateParser getInstance(short type) throws CertificateException {
        // Only TYPE_X509_DER is recognised. Any other value, including 0 or a negative short,
        // gives null rather than an exception, so callers must check the result. A new parser
        // object is made on each call, so parsers are never shared between callers.
        return type == TYPE_X509_DER ? new X509CertificateParser() : null;
    }

    /**
     * Parses given certificate and returns a corresponding certificate instance.
     *
     * @param cert the buffer holding the certificate
     * @param offset the offset of the certificate in the buffer
     * @param length the length of the certificate
     * @param handler the parser handler
     * @return certificate instance
     * @throws CertificateException with reason:
     *         {@code INVALID_ENCODING}
     *         {@code MISSING_DATA}
     */
    public abstract Certificate buildCert(byte[] cert, short offset, short length,
       ParserHandler handler) throws CertificateException;

    /**
     * Parses given certificate and signature and verifies the certificate against a RoT public
     * key. If the certificate and signature is valid a corresponding certificate instance is
     * returned.
     *
     * @param cert the buffer holding the certificate
     * @param offset the offset of the certificate in the buffer
     * @param length the length of the certificate
     * @param handler the parser handler
     * @param rootKey the public key used to verify the certificate
     * @return valid certificate instance
     * @throws CryptoException in case public key is not initialized.
     * @throws CertificateException with reason:
     *         {@code INVALID_PARAM} if call parameters are wrong.
     *         {@code INVALID_ENCODING} if the certificate encoding is incorrect.
     *         {@code MISSING_DATA} if the certificate/signature is missing.
     *         {@code INVALID_SIGNATURE} if the signature is invalid.
     */
    public abstract Certificate buildCert(byte[] cert, short offset, short length,
            ParserHandler handler, PublicKey rootKey) throws CryptoException, CertificateException;

    /**
     * Parses given certificate, reporting its content to the parser handler.
     *
     * @param cert the buffer holding the certificate
     * @param offset the offset of the certificate in the buffer
     * @param length the length of the certificate
     * @param handler the parser handler
     * @throws CertificateException with reason:
     *         {@code INVALID_ENCODING}
     *         {@code MISSING_DATA}
     */
    public abstract void parseCert(byte[] cert, short offset, short length,
       ParserHandler handler) throws CertificateException;

    /**
     * Parses given certificate and signature and verifies the certificate against a RoT public
     * key.
     *
     * @param cert the buffer holding the certificate
     * @param offset the offset of the certificate in the buffer
     * @param length the length of the certificate
     * @param handler the parser handler
     * @param rootKey the public key used to verify the certificate
     * @return {@code true} if the certificate and signature are valid
     * @throws CryptoException in case public key is not initialized.
     * @throws CertificateException with reason:
     *         {@code INVALID_PARAM} if call parameters are wrong.
     *         {@code INVALID_ENCODING} if the certificate encoding is incorrect.
     *         {@code MISSING_DATA} if the certificate/signature is missing.
     *         {@code INVALID_SIGNATURE} if the signature is invalid.
     */
    public abstract boolean parseCert(byte[] cert, short offset, short length,
            ParserHandler handler, PublicKey rootKey) throws CryptoException, CertificateException;
}
