/*
 * Builds certificates by wrapping the given bytes and handler in a DERX509Certificate. The
 * root-key overloads also check the signature. parseCert delegates to buildCert and discards the
 * certificate.
 */
package lorvozo.security.cert;

import javacard.security.CryptoException;
import javacard.security.PublicKey;

/**
 * The parser of DER encoded X.509 certificates.
 */
final class X509CertificateParser extends CertificateParser {

    @Override
    public Certificate buildCert(byte[] cert, short offset, short length, ParserHandler handler) throws CertificateException {
        return new DERX509Certificate(cert, offset, length, handler);
    }

    /**
     * @throws CertificateException <code>INVALID_PARAM</code> if the certificate array or the root key
     *         is null, <code>INVALID_SIGNATURE</code> if the root key does not verify the signature
     */
    @Override
    public Certificate buildCert(byte[] cert, short offset, short length, ParserHandler handler, PublicKey rootKey)
            throws CryptoException, CertificateException {
        // This null check comes before any parsing.
        if (cert == null || rootKey == null) {
            CertificateException.throwIt(CertificateException.INVALID_PARAM);
        }
        Certificate certificate = buildCert(cert, offset, length, handler);
        if (!certificate.verify(rootKey)) {
            CertificateException.throwIt(CertificateException.INVALID_SIGNATURE);
        }
        return certificate;
    }

    @Override
    public void parseCert(byte[] cert, short offset, short length, ParserHandler handler) throws CertificateException {
        buildCert(cert, offset, length, handler);
    }

    @Override
    public boolean parseCert(byte[] cert, short offset, short length, ParserHandler handler, PublicKey rootKey)
            throws CryptoException, CertificateException {
        // buildCert either returns a certificate or throws, so this returns true or throws.
        return buildCert(cert, offset, length, handler, rootKey) != null;
    }
}
