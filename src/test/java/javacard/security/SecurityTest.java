/*
 * Tests the security package against reference results from the JDK digests and BouncyCastle curve
 * arithmetic. It covers named parameter spec lookup, one-shot digests resumed from an intermediate
 * state, and key agreement for EC Diffie-Hellman variants, PACE generic mapping, finite-field DH,
 * X448 and SM2. Keys come in as TestKey instances, or as a reflective proxy for DH. The helper
 * agree drives each algorithm through getInstance, init and generateSecret. The agreement tests
 * check that both parties reach the same output, and the misuse cases check the CryptoException
 * reason.
 */
package javacard.security;

import static javacard.security.CryptoException.*;
import static javacard.security.KeyAgreement.*;
import static javacard.security.TestKey.throwsReason;
import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Arrays;
import org.bouncycastle.asn1.x9.*;
import org.bouncycastle.math.ec.*;
import org.bouncycastle.math.ec.rfc7748.*;
import org.junit.jupiter.api.Test;

class SecurityTest {
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Gets a non-shared instance and initialises it with the private key and optional spec. The
     * secret goes into a 200-byte buffer, which is then cut to the length generateSecret returns.
     */
    private static byte[] agree(byte algorithm, PrivateKey own, AlgorithmParameterSpec spec, byte[] peer) {
        KeyAgreement agreement = KeyAgreement.getInstance(algorithm, false);
        agreement.init(own, spec);
        byte[] secret = new byte[200];
        return Arrays.copyOf(secret, agreement.generateSecret(peer, (short) 0, (short) peer.length, secret, (short) 0));
    }

    @Test
    void namedParameterSpecsAreOnePerName() {
        assertSame(NamedParameterSpec.getInstance(NamedParameterSpec.X448), NamedParameterSpec.getInstance(NamedParameterSpec.X448));
        // An unknown name is refused with ILLEGAL_VALUE.
        throwsReason(ILLEGAL_VALUE, () -> NamedParameterSpec.getInstance((short) 0x1006));
    }

    @Test
    void oneShotDigestsResumeFromAnIntermediateState() throws Exception {
        // Three hundred zero bytes are hashed once by the JDK for the expected value and in two
        // parts by the card digest.
        byte[] message = new byte[300];
        String[] names = {"SHA-1", "SHA-224", "SHA-256", "SHA-384", "SHA-512"};
        byte[] algorithms = {MessageDigest.ALG_SHA, MessageDigest.ALG_SHA_224, MessageDigest.ALG_SHA_256, MessageDigest.ALG_SHA_384, MessageDigest.ALG_SHA_512};
        for (int i = 0; i < names.length; i++) {
            byte[] expected = java.security.MessageDigest.getInstance(names[i]).digest(message);
            // Two whole blocks are hashed before the split: 128 bytes for the 64-byte-block SHA-1,
            // SHA-224 and SHA-256, and 256 bytes for the 128-byte-block SHA-384 and SHA-512.
            short hashed = (short) (i < 3 ? 128 : 256);
            InitializedMessageDigest.OneShot first = InitializedMessageDigest.OneShot.open(algorithms[i]);
            // Five bytes beyond those blocks are fed too. Since the resumed digest restarts at
            // offset hashed, the intermediate state must cover only the whole blocks, for example
            // 128 of the 133 bytes for SHA-256.
            first.update(message, (short) 0, (short) (hashed + 5));
            // 64 bytes hold the largest state, that of SHA-512.
            byte[] state = new byte[64];
            short length = first.doIntermediateMessageDigest(state, (short) 0);
            first.close();
            // After close, update throws ILLEGAL_USE.
            throwsReason(ILLEGAL_USE, () -> first.update(message, (short) 0, (short) 1));
            InitializedMessageDigest.OneShot second = InitializedMessageDigest.OneShot.open(algorithms[i]);
            // The count of bytes already hashed, as two big-endian bytes.
            byte[] count = {(byte) (hashed >> 8), (byte) hashed};
            second.setInitialDigest(state, (short) 0, length, count, (short) 0, (short) 2);
            byte[] out = new byte[expected.length];
            // doFinal hashes the remaining 300 - hashed bytes, for example 172 for SHA-256, and
            // returns the digest length.
            assertEquals(out.length, second.doFinal(message, hashed, (short) (300 - hashed), out, (short) 0));
            assertArrayEquals(expected, out);
            // A state one byte short is refused, and so is a one-byte count of 65, which is no
            // multiple of the 64- or 128-byte block.
            throwsReason(ILLEGAL_VALUE, () -> second.setInitialDigest(state, (short) 0, (short) (length - 1), count, (short) 0, (short) 2));
            throwsReason(ILLEGAL_VALUE, () -> second.setInitialDigest(state, (short) 0, length, new byte[] {65}, (short) 0, (short) 1));
        }
        // An algorithm code that OneShot does not offer throws NO_SUCH_ALGORITHM.
        throwsReason(NO_SUCH_ALGORITHM, () -> InitializedMessageDigest.OneShot.open((byte) 2));
    }

    @Test
    void ecPartiesReachTheSameSecret() throws Exception {
        TestKey[] a = TestKey.pair(NamedParameterSpec.SECP256R1);
        TestKey[] b = TestKey.pair(NamedParameterSpec.SECP256R1);
        // Plain DH yields the shared x-coordinate. The KDF variant must return its SHA-1 hash, and
        // the cofactor variant must return the same x, since secp256r1 has cofactor 1.
        byte[] x = agree(ALG_EC_SVDP_DH_PLAIN, a[0], null, b[1].value());
        assertArrayEquals(java.security.MessageDigest.getInstance("SHA-1").digest(x), agree(ALG_EC_SVDP_DH_KDF, b[0], null, a[1].value()));
        assertArrayEquals(x, agree(ALG_EC_SVDP_DHC_PLAIN, b[0], null, a[1].value()));
        // The XY variant returns the uncompressed point 0x04 || X || Y, so bytes 1 to 32 are X.
        byte[] xy = agree(ALG_EC_SVDP_DH_PLAIN_XY, a[0], null, b[1].value());
        assertArrayEquals(x, Arrays.copyOfRange(xy, 1, 33));
        // PACE generic mapping is checked against BouncyCastle: the own scalar, read as unsigned,
        // times the generator, plus the peer's point, in uncompressed form.
        ECPoint g = ECNamedCurveTable.getByName("secp256r1").getG();
        ECPoint h = g.getCurve().decodePoint(b[1].value());
        assertArrayEquals(g.multiply(new BigInteger(1, a[0].value())).add(h).normalize().getEncoded(false),
                agree(ALG_EC_PACE_GM, a[0], null, b[1].value()));
    }

    @Test
    void dhAndXdhPartiesReachTheSameSecret() {
        // A random 512-bit prime with generator 2 and 500-bit exponents; each side raises the
        // other's public value to its own exponent.
        BigInteger p = BigInteger.probablePrime(512, RANDOM);
        BigInteger xA = new BigInteger(500, RANDOM);
        BigInteger xB = new BigInteger(500, RANDOM);
        assertArrayEquals(agree(ALG_DH_PLAIN, dhKey(p, xA), null, BigInteger.TWO.modPow(xB, p).toByteArray()),
                agree(ALG_DH_PLAIN, dhKey(p, xB), null, BigInteger.TWO.modPow(xA, p).toByteArray()));
        // A peer public value of 1 is refused.
        throwsReason(ILLEGAL_VALUE, () -> agree(ALG_DH_PLAIN, dhKey(p, xA), null, new byte[] {1}));
        // k[0] and k[1] are X448 private keys and k[2] and k[3] their 56-byte public keys, crossed
        // between the two parties below.
        byte[][] k = new byte[4][56];
        for (int i = 0; i < 2; i++) {
            X448.generatePrivateKey(RANDOM, k[i]);
            X448.generatePublicKey(k[i], 0, k[i + 2], 0);
        }
        assertArrayEquals(agree(ALG_XDH, new TestKey(NamedParameterSpec.X448, k[0]), null, k[3]),
                agree(ALG_XDH, new TestKey(NamedParameterSpec.X448, k[1]), null, k[2]));
    }

    @Test
    void sm2PartiesAgreeAndConfirm() {
        // Static pairs a and b and ephemeral pairs aE and bE; each party uses its own ephemeral
        // private key and the peer's ephemeral public key.
        TestKey[] a = TestKey.pair(NamedParameterSpec.SM2);
        TestKey[] aE = TestKey.pair(NamedParameterSpec.SM2);
        TestKey[] b = TestKey.pair(NamedParameterSpec.SM2);
        TestKey[] bE = TestKey.pair(NamedParameterSpec.SM2);
        assertArrayEquals(agree(ALG_SM2, a[0], new SM2Spec(true, aE[0], bE[1], null), b[1].value()),
                agree(ALG_SM2, b[0], new SM2Spec(false, bE[0], aE[1], null), a[1].value()));
        // With confirmation, the output is the 16-byte key followed by the responder's
        // confirmation value, which is then handed to the initiator.
        byte[] responder = agree(ALG_SM2_WITH_CONFIRMATION, b[0], new SM2Spec(false, bE[0], aE[1], null), a[1].value());
        byte[] confirmation = Arrays.copyOfRange(responder, 16, responder.length);
        byte[] initiator = agree(ALG_SM2_WITH_CONFIRMATION, a[0], new SM2Spec(true, aE[0], bE[1], confirmation), b[1].value());
        // Both sides share the first 16 bytes. A flipped bit in the confirmation, or no spec at
        // all, is refused with ILLEGAL_VALUE.
        assertArrayEquals(Arrays.copyOf(responder, 16), Arrays.copyOf(initiator, 16));
        confirmation[0] ^= 1;
        throwsReason(ILLEGAL_VALUE, () -> agree(ALG_SM2_WITH_CONFIRMATION, a[0], new SM2Spec(true, aE[0], bE[1], confirmation), b[1].value()));
        throwsReason(ILLEGAL_VALUE, () -> agree(ALG_SM2, a[0], null, b[1].value()));
    }

    @Test
    void keyAgreementMisuseIsRefused() {
        TestKey[] a = TestKey.pair(NamedParameterSpec.SECP256R1);
        KeyAgreement agreement = KeyAgreement.getInstance(ALG_EC_SVDP_DH_PLAIN, false);
        // generateSecret before init throws INVALID_INIT. An X25519 key is refused by this EC
        // algorithm, and a key with no value reports UNINITIALIZED_KEY.
        throwsReason(INVALID_INIT, () -> agreement.generateSecret(a[1].value(), (short) 0, (short) 65, new byte[32], (short) 0));
        throwsReason(ILLEGAL_VALUE, () -> agreement.init(new TestKey(NamedParameterSpec.X25519, new byte[32])));
        throwsReason(UNINITIALIZED_KEY, () -> agreement.init(new TestKey(NamedParameterSpec.SECP256R1, null)));
        agreement.init(a[0]);
        // Byte 64 is the last byte of the 65-byte uncompressed point, so flipping its low bit
        // alters Y, and the altered point is refused.
        byte[] offCurve = a[1].value().clone();
        offCurve[64] ^= 1;
        throwsReason(ILLEGAL_VALUE, () -> agreement.generateSecret(offCurve, (short) 0, (short) 65, new byte[32], (short) 0));
        // This algorithm code is not available and throws NO_SUCH_ALGORITHM.
        throwsReason(NO_SUCH_ALGORITHM, () -> KeyAgreement.getInstance(ALG_EC_BDH_SECP256R1, false));
    }

    /**
     * The record components carry the names of the SM2KeyAgreementParameterSpec getters, so the
     * generated accessors implement the interface.
     */
    private record SM2Spec(boolean isInitiator, XECPrivateKey getEphemeralPrivateKey, byte[] getEphemeralPublicKey,
            byte[] getConfirmationValue, byte[] getInitiatorID, byte[] getResponderID, short getLength) implements SM2KeyAgreementParameterSpec {
        /**
         * Takes the peer's ephemeral public key from its TestKey and fixes the two IDs and a
         * 16-byte output length; confirmation may be null.
         */
        SM2Spec(boolean isInitiator, TestKey ephemeral, TestKey peerEphemeral, byte[] confirmation) {
            this(isInitiator, ephemeral, peerEphemeral.value(), confirmation, "alice".getBytes(), "bob".getBytes(), (short) 16);
        }
    }

    /**
     * A DHPrivateKey built by reflection. isInitialized answers true and getSize answers the bit
     * length of p. Any other call copies p (for getP) or x into args[0] at offset args[1] and
     * returns the length written. toByteArray is big-endian two's complement, so a leading zero
     * sign byte can make the written length one byte longer than the magnitude.
     */
    private static DHPrivateKey dhKey(BigInteger p, BigInteger x) {
        return (DHPrivateKey) Proxy.newProxyInstance(DHPrivateKey.class.getClassLoader(), new Class<?>[] {DHPrivateKey.class}, (key, method, args) -> {
            if (method.getName().equals("isInitialized")) {
                return true;
            }
            if (method.getName().equals("getSize")) {
                return (short) p.bitLength();
            }
            byte[] value = (method.getName().equals("getP") ? p : x).toByteArray();
            System.arraycopy(value, 0, args[0], (short) args[1], value.length);
            return (short) value.length;
        });
    }
}
