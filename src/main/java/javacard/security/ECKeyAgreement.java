/*
 * Runs elliptic-curve key agreement on the curve of a private key. init keeps the curve domain and
 * the private scalar, and generateSecret decodes the peer point, then branches on the algorithm
 * code fixed at construction. PACE generic mapping returns scalar times G plus the peer point. The
 * other codes multiply the peer point, with the cofactor folded in for the DHC variants, and
 * return the full point, the padded x coordinate, or its SHA-1 hash.
 */
package javacard.security;

import java.math.BigInteger;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.BigIntegers;

/**
 * The elliptic-curve Diffie-Hellman primitives (ECSVDP-DH and ECSVDP-DHC, hashed, plain and
 * plain XY) and the PACE generic mapping, on a Weierstrass named curve.
 */
final class ECKeyAgreement extends KeyAgreement {
    private final byte algorithm;
    private ECDomainParameters curve;
    /**
     * The private scalar as an unsigned big-endian integer read from the key's encoding.
     */
    private BigInteger scalar;

    ECKeyAgreement(byte algorithm) {
        this.algorithm = algorithm;
    }

    @Override
    public void init(PrivateKey privkey) throws CryptoException {
        XECPrivateKey key = checkKey(privkey, XECPrivateKey.class);
        curve = curve(key);
        scalar = new BigInteger(1, encoded(key));
    }

    @Override
    public void init(PrivateKey privkey, AlgorithmParameterSpec spec) throws CryptoException {
        init(privkey);
    }

    @Override
    public byte getAlgorithm() {
        return algorithm;
    }

    @Override
    public short generateSecret(byte[] publickey, short publicOffset, short publicLength, byte[] secret, short secretOffset) throws CryptoException {
        if (curve == null) {
            CryptoException.throwIt(CryptoException.INVALID_INIT);
        }
        ECPoint q = point(curve, publickey, publicOffset, publicLength);
        if (algorithm == ALG_EC_PACE_GM) {
            return write(curve.getG().multiply(scalar).add(q).normalize().getEncoded(false), secret, secretOffset);
        }
        // The cofactor variants use d = scalar times h mod n; on a curve with h = 1 this is just
        // the scalar reduced mod n.
        BigInteger d = algorithm == ALG_EC_SVDP_DHC_KDF || algorithm == ALG_EC_SVDP_DHC_PLAIN
                ? scalar.multiply(curve.getH()).mod(curve.getN()) : scalar;
        ECPoint shared = q.multiply(d).normalize();
        // A point at infinity has no affine coordinates, so it is rejected before any encoding.
        if (shared.isInfinity()) {
            CryptoException.throwIt(CryptoException.ILLEGAL_VALUE);
        }
        if (algorithm == ALG_EC_SVDP_DH_PLAIN_XY) {
            return write(shared.getEncoded(false), secret, secretOffset);
        }
        // x is left-padded to the field element length, e.g. 32 bytes on a 256-bit field.
        byte[] x = BigIntegers.asUnsignedByteArray(curve.getCurve().getFieldElementEncodingLength(), shared.getAffineXCoord().toBigInteger());
        if (algorithm == ALG_EC_SVDP_DH_PLAIN || algorithm == ALG_EC_SVDP_DHC_PLAIN) {
            return write(x, secret, secretOffset);
        }
        SHA1Digest sha1 = new SHA1Digest();
        sha1.update(x, 0, x.length);
        // The remaining codes write the 20-byte SHA-1 of x straight into secret.
        return (short) sha1.doFinal(secret, secretOffset);
    }
}
