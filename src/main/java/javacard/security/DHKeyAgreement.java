/*
 * Computes a finite-field Diffie-Hellman shared secret. init reads the prime p and private
 * exponent x out of a DH private key. generateSecret range-checks the peer value, then writes the
 * result padded to the byte length of p. init must run first, because p stays null until then.
 */
package javacard.security;

import java.math.BigInteger;
import org.bouncycastle.util.BigIntegers;

/**
 * The plain finite-field Diffie-Hellman primitive: y^x mod p.
 */
final class DHKeyAgreement extends KeyAgreement {
    private BigInteger p;
    private BigInteger x;

    @Override
    public void init(PrivateKey privkey) throws CryptoException {
        DHPrivateKey key = checkKey(privkey, DHPrivateKey.class);
        // One byte over the key size in bytes, e.g. 2048 bits gives 257; it is scratch for both p
        // and x, and each getter's return value bounds the bytes read.
        byte[] buffer = new byte[(key.getSize() + 7) / 8 + 1];
        p = new BigInteger(1, buffer, 0, key.getP(buffer, (short) 0));
        x = new BigInteger(1, buffer, 0, key.getX(buffer, (short) 0));
    }

    @Override
    public void init(PrivateKey privkey, AlgorithmParameterSpec spec) throws CryptoException {
        init(privkey);
    }

    @Override
    public byte getAlgorithm() {
        return ALG_DH_PLAIN;
    }

    /**
     * @throws CryptoException <code>ILLEGAL_VALUE</code> if y is not in 2..p-2
     */
    @Override
    public short generateSecret(byte[] publickey, short publicOffset, short publicLength, byte[] secret, short secretOffset) throws CryptoException {
        if (p == null) {
            CryptoException.throwIt(CryptoException.INVALID_INIT);
        }
        BigInteger y = new BigInteger(1, publickey, publicOffset, publicLength);
        if (y.compareTo(BigInteger.TWO) < 0 || y.compareTo(p.subtract(BigInteger.TWO)) > 0) {
            CryptoException.throwIt(CryptoException.ILLEGAL_VALUE);
        }
        // Pads to p's byte length, so a 2048-bit p always yields 256 bytes even when the result
        // has leading zeros.
        return write(BigIntegers.asUnsignedByteArray((p.bitLength() + 7) / 8, y.modPow(x, p)), secret, secretOffset);
    }
}
