/*
 * Implements the X25519 and X448 key agreements. init checks that the private key's named curve
 * and the length of its encoded value agree, and keeps that value as the scalar. generateSecret
 * needs a prior init, picks the curve from the scalar's length, and writes the shared secret.
 */
package javacard.security;

import org.bouncycastle.math.ec.rfc7748.X25519;
import org.bouncycastle.math.ec.rfc7748.X448;

/**
 * The RFC 7748 X25519 and X448 key agreement.
 */
final class XDHKeyAgreement extends KeyAgreement {
    private byte[] scalar;

    @Override
    public void init(PrivateKey privkey) throws CryptoException {
        XECPrivateKey key = checkKey(privkey, XECPrivateKey.class);
        short curve = key.getParams().getName();
        byte[] value = encoded(key);
        // A key passes only as X25519 with a 32-byte value or as X448 with a 56-byte value; an
        // X448 key with a 32-byte value fails both clauses.
        if ((curve != NamedParameterSpec.X25519 || value.length != X25519.SCALAR_SIZE)
                && (curve != NamedParameterSpec.X448 || value.length != X448.SCALAR_SIZE)) {
            CryptoException.throwIt(CryptoException.ILLEGAL_VALUE);
        }
        scalar = value;
    }

    @Override
    public void init(PrivateKey privkey, AlgorithmParameterSpec spec) throws CryptoException {
        // The spec is ignored.
        init(privkey);
    }

    @Override
    public byte getAlgorithm() {
        return ALG_XDH;
    }

    /**
     * @throws CryptoException <code>ILLEGAL_VALUE</code> if the public value has the wrong length or
     *         gives the all-zero secret
     */
    @Override
    public short generateSecret(byte[] publickey, short publicOffset, short publicLength, byte[] secret, short secretOffset) throws CryptoException {
        if (scalar == null) {
            CryptoException.throwIt(CryptoException.INVALID_INIT);
        }
        // The length check short-circuits, so a wrongly sized public value skips the calculation;
        // X25519.calculateAgreement and X448.calculateAgreement return false on an all-zero
        // result.
        boolean agreed = publicLength == scalar.length && (scalar.length == X25519.SCALAR_SIZE
                ? X25519.calculateAgreement(scalar, 0, publickey, publicOffset, secret, secretOffset)
                : X448.calculateAgreement(scalar, 0, publickey, publicOffset, secret, secretOffset));
        if (!agreed) {
            CryptoException.throwIt(CryptoException.ILLEGAL_VALUE);
        }
        // The secret is as long as the public value: 32 or 56 bytes.
        return publicLength;
    }
}
