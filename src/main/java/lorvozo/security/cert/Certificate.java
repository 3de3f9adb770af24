package lorvozo.security.cert;

import javacard.security.CryptoException;
import javacard.security.PublicKey;

/**
 * The <code>Certificate</code> interface is the superinterface for all types of
 * certificates. The type refers to the format and encoding of the certificate
 * data. Various certificate types, such as binary or ASN.1 DER encoded X509 certificates,
 * can be parsed using {@link CertificateParser}. All specific type of certificates
 * extends <code>Certificate</code> interface and defines {@link #getType()} method
 * returning unique type identifier.
 *
 */
public interface Certificate {

    /**
     * Returns the type of the certificate.
     * Type constants are defined for each specific certificate type
     * and can be used by the application to determine
     * which type of certificate it is dealing with.
     *
     * @return the type of the certificate.
     */
    public short getType();

    /**
     * Gets the public key contained in this certificate.
     *
     * Since public key object can be shared among complete system, the {@link #verify(PublicKey)}
     * method should be called prior calling this method.
     *
     * @return the public key, or {@code null} if the public key could not be obtained.
     *
     * @throws CryptoException CryptoException with the following reasons:
     *         {@code CryptoException.NO_SUCH_ALGORITHM} if the public key algorithm is not
     *                                                  supported;
     *         {@code ILLEGAL_VALUE} if the public key data are out of range;
     *         {@code MEMORY_ERROR} when available object memory is exhausted.
     */
    public PublicKey getPublicKey() throws CryptoException;

    /**
     * Verifies that this certificate was signed using the private key that corresponds to the
     * specified public key.
     *
     * @param key the public key used to carry out the verification.
     * @return {@code true} if signature could be verified as OK, {@code false} in case of
     *         signature mismatch.
     * @throws CryptoException CryptoException with the following reasons:
     *         {@code NO_SUCH_ALGORITHM} if the signature algorithm is not supported;
     *         {@code ILLEGAL_VALUE} if a signature could not be determined or the public
     *                                key algorithm does not match the signature algorithm;
     *         {@code ILLEGAL_USE} if the TBS data are not signed;
     *         {@code INVALID_INIT} if the public key is not initialized;
     * @throws CertificateException with the following reasons:
     *         {@code MISSING_DATA} if the certificate does not have required signature data;
     *         {@code INVALID_ENCODING} if the certificate does not have required encoding;
     *         {@code INVALID_SIGNATURE} if the certificate signature is corrupted or invalid;
     */
    public boolean verify(PublicKey key) throws CryptoException, CertificateException;
}
