package javacard.security;

import java.util.Arrays;
import org.bouncycastle.asn1.x9.ECNamedCurveTable;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.math.ec.ECPoint;

public abstract class KeyAgreement {

    @Deprecated
    public static final byte ALG_EC_SVDP_DH = 1;
    public static final byte ALG_EC_SVDP_DH_KDF = 1;

    @Deprecated
    public static final byte ALG_EC_SVDP_DHC = 2;
    public static final byte ALG_EC_SVDP_DHC_KDF = 2;
    public static final byte ALG_EC_SVDP_DH_PLAIN = 3;
    public static final byte ALG_EC_SVDP_DHC_PLAIN = 4;

    public static final byte ALG_EC_PACE_GM = 5;
    public static final byte ALG_EC_SVDP_DH_PLAIN_XY = 6;
    public static final byte ALG_DH_PLAIN = 7;

    public static final byte ALG_XDH = 8;
    public static final byte ALG_SM2 = 9;
    public static final byte ALG_SM2_WITH_CONFIRMATION = 10;

    public static final byte ALG_EC_BDH_SECP256R1 = 11;

    protected KeyAgreement() {
    }

    public static final KeyAgreement getInstance(byte algorithm, boolean externalAccess) throws CryptoException {
        switch (algorithm) {
            case ALG_EC_SVDP_DH_KDF:
            case ALG_EC_SVDP_DHC_KDF:
            case ALG_EC_SVDP_DH_PLAIN:
            case ALG_EC_SVDP_DHC_PLAIN:
            case ALG_EC_PACE_GM:
            case ALG_EC_SVDP_DH_PLAIN_XY:
                return new ECKeyAgreement(algorithm);
            case ALG_DH_PLAIN:
                return new DHKeyAgreement();
            case ALG_XDH:
                return new XDHKeyAgreement();
            case ALG_SM2:
            case ALG_SM2_WITH_CONFIRMATION:
                return new SM2KeyAgreement(algorithm);
            default:
                throw new CryptoException(CryptoException.NO_SUCH_ALGORITHM);
        }
    }

    /**
     * @return the key, checked to be of the type and initialized
     * @throws CryptoException <code>ILLEGAL_VALUE</code> if the key is not of the type,
     *         <code>UNINITIALIZED_KEY</code> if it is not initialized
     */
    static <T extends Key> T checkKey(Key key, Class<T> type) throws CryptoException {
        if (!type.isInstance(key)) {
            CryptoException.throwIt(CryptoException.ILLEGAL_VALUE);
        }
        if (!key.isInitialized()) {
            CryptoException.throwIt(CryptoException.UNINITIALIZED_KEY);
        }
        return type.cast(key);
    }

    /**
     * @return the Weierstrass curve the key is on
     * @throws CryptoException <code>ILLEGAL_VALUE</code> if the key is on no Weierstrass named curve
     */
    static ECDomainParameters curve(XECKey key) throws CryptoException {
        X9ECParameters curve = ECNamedCurveTable.getByName(key.getParams().toString());
        if (curve == null) {
            CryptoException.throwIt(CryptoException.ILLEGAL_VALUE);
        }
        return new ECDomainParameters(curve);
    }

    /**
     * @return the key's encoding
     */
    static byte[] encoded(XECKey key) {
        byte[] encoded = new byte[key.getEncodingLength()];
        key.getEncoded(encoded, (short) 0);
        return encoded;
    }

    /**
     * @return the point encoded in the <code>length</code> bytes at <code>offset</code>
     * @throws CryptoException <code>ILLEGAL_VALUE</code> if they encode no point of the curve
     */
    static ECPoint point(ECDomainParameters curve, byte[] buffer, int offset, int length) throws CryptoException {
        try {
            return curve.getCurve().decodePoint(Arrays.copyOfRange(buffer, offset, offset + length));
        } catch (IllegalArgumentException e) {
            throw new CryptoException(CryptoException.ILLEGAL_VALUE);
        }
    }

    /**
     * Writes <code>value</code> to <code>out</code> at <code>offset</code>.
     *
     * @return the length of the value
     */
    static short write(byte[] value, byte[] out, short offset) {
        System.arraycopy(value, 0, out, offset, value.length);
        return (short) value.length;
    }

    public abstract void init(PrivateKey privkey) throws CryptoException;

    public abstract void init(PrivateKey privkey, AlgorithmParameterSpec spec) throws CryptoException;

    public abstract byte getAlgorithm();

    public abstract short generateSecret(byte[] publickey, short publicOffset, short publicLength, byte[] secret, short secretOffset) throws CryptoException;
}
