package javacard.security;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Arrays;
import org.bouncycastle.asn1.x9.*;
import org.bouncycastle.util.*;
import org.junit.jupiter.api.function.Executable;

/** A key that the tests hand in: an XEC private or public key, or a generic secret key. */
public class TestKey implements XECPrivateKey, XECPublicKey, GenericSecretKey {
    private final NamedParameterSpec params;
    private byte[] value;

    public TestKey(short curve, byte[] value) {
        // Curve 0 gives a key without parameters.
        this.params = curve == 0 ? null : NamedParameterSpec.getInstance(curve);
        this.value = value;
    }

    /** @return a private and a public key of a new key pair on the Weierstrass curve */
    public static TestKey[] pair(short curve) {
        // This depends on the spec's toString being a name ECNamedCurveTable knows.
        X9ECParameters x9 = ECNamedCurveTable.getByName(NamedParameterSpec.getInstance(curve).toString());
        // d lies in the range 1 to n - 1.
        BigInteger d = BigIntegers.createRandomInRange(BigInteger.ONE, x9.getN().subtract(BigInteger.ONE), new SecureRandom());
        // The private value is padded to the byte length of n. The public value is the
        // uncompressed point.
        return new TestKey[] {new TestKey(curve, BigIntegers.asUnsignedByteArray((x9.getN().bitLength() + 7) / 8, d)),
            new TestKey(curve, x9.getG().multiply(d).getEncoded(false))};
    }

    public NamedParameterSpec getParams() {
        return params;
    }

    public short getEncodingLength() {
        return (short) value.length;
    }

    public short getEncoded(byte[] buffer, short offset) {
        System.arraycopy(value, 0, buffer, offset, value.length);
        return (short) value.length;
    }

    public void setEncoded(byte[] buffer, short offset, short length) {
        // The bytes are copied, so later changes to the buffer do not reach the key.
        value = Arrays.copyOfRange(buffer, offset, offset + length);
    }

    public void setKey(byte[] keyData, short kOff, short kLen) {
        setEncoded(keyData, kOff, kLen);
    }

    public short getKey(byte[] buffer, short offset) {
        return getEncoded(buffer, offset);
    }

    public boolean isInitialized() {
        // A null value means uninitialized; getSize and getEncoded then throw
        // NullPointerException.
        return value != null;
    }

    public short getSize() {
        // The size is in bits.
        return (short) (value.length * 8);
    }

    public byte[] value() {
        // This is the internal array itself, not a copy.
        return value;
    }

    /** Asserts that the call throws a <code>CryptoException</code> with the reason. */
    public static void throwsReason(short reason, Executable call) {
        assertEquals(reason, assertThrows(CryptoException.class, call).getReason());
    }
}
