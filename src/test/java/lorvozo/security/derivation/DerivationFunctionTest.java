/*
 * Checks the library's key derivation functions against test vectors, Bouncy Castle generators or
 * a direct JDK digest. Small records supply each parameter spec, and derive runs one full
 * derivation through getInstance, init and a single lastBytes call. Other tests drive an instance
 * by hand to check three things: output may be taken in pieces with nextBytes, lastBytes ends the
 * derivation, and misuse is refused with the CryptoException reason each case expects.
 */
package lorvozo.security.derivation;

import static javacard.security.CryptoException.*;
import static javacard.security.TestKey.throwsReason;
import static javacard.security.MessageDigest.ALG_SHA;
import static javacard.security.MessageDigest.ALG_SHA_256;
import static lorvozo.security.derivation.DerivationFunction.*;
import static org.junit.jupiter.api.Assertions.*;

import java.security.MessageDigest;
import java.util.Arrays;
import javacard.security.AlgorithmParameterSpec;
import javacard.security.SecretKey;
import javacard.security.TestKey;
import org.bouncycastle.crypto.digests.*;
import org.bouncycastle.crypto.generators.*;
import org.bouncycastle.crypto.macs.*;
import org.bouncycastle.crypto.params.*;
import org.bouncycastle.util.encoders.*;
import org.junit.jupiter.api.Test;

class DerivationFunctionTest {
    private static final byte[] KEY = Hex.decode("9bbe436ba940f017b17652849a71db35");
    private static final byte[] DATA = "fixed input".getBytes();

    /**
     * Each record component is named after an interface getter, so the generated accessor
     * implements that getter and no method bodies are needed.
     */
    record Hkdf(byte getAlgorithm, byte[] getSecret, byte[] getInfo, byte[] getSalt, short getOutputLength) implements KDFHmacSpec { }

    record Label(byte getAlgorithm, byte[] getSecret, short getLabelPrefix, byte[] getLabel, byte[] getContext, short getOutputLength) implements TLSKDFExpandLabelSpec { }

    record Counter(byte getAlgorithm, SecretKey getSecret, byte[] getInputDataBeforeCounter, byte[] getInputDataAfterCounter, short getOutputLength, short getCounterLength) implements KDFCounterModeSpec { }

    record Prf(SecretKey getSecret, byte[] getSeed) implements TLSPseudoRandomFunctionSpec { }

    record X963(byte getAlgorithm, byte[] getSecret, byte[] getSharedInfo, short getOutputLength) implements KDFAnsiX963Spec { }

    record Ieee(byte getAlgorithm, byte[] getSecret, byte[] getParameters) implements KDFIeee1363Spec { }

    record Icao(byte getAlgorithm, byte[] getSecret, byte[] getCounter) implements KDFIcaoMrtdSpec { }

    /**
     * The instance is asked for exactly length bytes in one lastBytes call, after which it needs a
     * new init before giving more output.
     */
    private static byte[] derive(short algorithm, AlgorithmParameterSpec spec, int length) {
        DerivationFunction kdf = getInstance(algorithm, true);
        kdf.init(spec);
        byte[] out = new byte[length];
        kdf.lastBytes(out, (short) 0, (short) length);
        return out;
    }

    private static byte[] bouncyCastle(org.bouncycastle.crypto.DerivationFunction generator, int length) {
        byte[] out = new byte[length];
        generator.generateBytes(out, 0, length);
        return out;
    }

    @Test
    void hkdfStreamsRfc5869TestCase1() {
        DerivationFunction kdf = getInstance(ALG_KDF_HKDF, false);
        kdf.init(new Hkdf(ALG_SHA_256, Hex.decode("0b0b0b0b0b0b0b0b0b0b0b0b0b0b0b0b0b0b0b0b0b0b"), Hex.decode("f0f1f2f3f4f5f6f7f8f9"),
                Hex.decode("000102030405060708090a0b0c"), (short) 42));
        byte[] okm = new byte[42];
        // nextBytes returns the count written. Taking 20 bytes and then the remaining 22 gives the
        // same 42 bytes as the expected output.
        assertEquals(20, kdf.nextBytes(okm, (short) 0, (short) 20));
        kdf.lastBytes(okm, (short) 20, (short) 22);
        assertArrayEquals(Hex.decode("3cb25f25faacd57a90434f64d0362f2a2d2d0a90cf1a5a4c5db02d56ecc4c5bf34007208d5b887185865"), okm);
        // lastBytes ended the derivation, so further output is refused until a new init.
        throwsReason(INVALID_INIT, () -> kdf.nextBytes(okm, (short) 0, (short) 1));
    }

    @Test
    void tls13ExpandLabelGivesTheRfc8448DerivedSecret() throws Exception {
        OneShot kdf = OneShot.open((byte) ALG_HKDF_EXPAND_LABEL_TLS13);
        kdf.init(new Label(ALG_SHA_256, Hex.decode("33ad0a1c607ec03b09e6cd9893680ce210adf300aa1f2660e1b22e10f170f92a"),
                TLSKDFExpandLabelSpec.LABEL_PREFIX_TLS13, "derived".getBytes(), MessageDigest.getInstance("SHA-256").digest(), (short) 32));
        byte[] out = new byte[32];
        kdf.lastBytes(out, (short) 0, (short) 32);
        assertArrayEquals(Hex.decode("6f2615a108c702c5678f54fc9dbab69716c076189c48250cebeac3576c3611ba"), out);
        // After close, the object refuses init with INVALID_INIT.
        kdf.close();
        throwsReason(INVALID_INIT, () -> kdf.init(new Prf(null, DATA)));
    }

    @Test
    void sp800108CounterModeAgreesWithBouncyCastle() {
        TestKey key = new TestKey((short) 0, KEY);
        KDFCounterBytesGenerator counter = new KDFCounterBytesGenerator(new HMac(new SHA256Digest()));
        // Bouncy Castle takes the HMAC key, the data before the counter, the data after it and a
        // 32-bit counter, matching the Counter record. 50 bytes need two HMAC-SHA-256 blocks, so
        // counter values 1 and 2 are both checked.
        counter.init(new KDFCounterParameters(KEY, DATA, KEY, 32));
        assertArrayEquals(bouncyCastle(counter, 50), derive(ALG_KDF_COUNTER_MODE, new Counter(ALG_SHA_256, key, DATA, KEY, (short) 50, (short) 32), 50));
    }

    @Test
    void tls12PrfGivesItsPublishedVector() {
        byte[] seed = Hex.decode("74657374206c6162656ca0ba9f936cda311827a6f796ffd5198c");
        assertArrayEquals(Hex.decode("e3f229ba727be17b8d122620557cd453c2aab21d07c3d495329b52d4e61edb5a6b301791e90d35c9c9a46b4e14baf9af0fa022f7077def17abfd3797c0564bab4fbc91666e9d"),
                derive(ALG_PRF_TLS12, new Prf(new TestKey((short) 0, KEY), seed), 70));
    }

    @Test
    void hashKdfsFollowTheirDefinitions() throws Exception {
        KDF2BytesGenerator x963 = new KDF2BytesGenerator(new SHA256Digest());
        x963.init(new KDFParameters(KEY, DATA));
        // Bouncy Castle's KDF2 counts from 1 like the X9.63 function, with DATA as shared info. 40
        // bytes span two SHA-256 blocks.
        assertArrayEquals(bouncyCastle(x963, 40), derive(ALG_KDF_ANSI_X9_63, new X963(ALG_SHA_256, KEY, DATA, (short) 40), 40));
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        sha1.update(KEY);
        // IEEE 1363 here yields one SHA-1 digest of the secret followed by the parameters, 20
        // bytes in all.
        byte[] hash = sha1.digest(DATA);
        assertArrayEquals(hash, derive(ALG_KDF_IEEE_1363, new Ieee(ALG_SHA, KEY, DATA), 20));
        TestKey out = new TestKey((short) 0, new byte[16]);
        DerivationFunction kdf = getInstance(ALG_KDF_ICAO_MRTD, false);
        kdf.init(new Icao(ALG_SHA, KEY, DATA));
        // ICAO MRTD output fills the 16-byte key with the first 16 bytes of that same SHA-1
        // digest, and nextBytes returns 16.
        assertEquals(16, kdf.nextBytes(out));
        assertArrayEquals(Arrays.copyOf(hash, 16), out.value());
        // An instance made for ICAO MRTD refuses the IEEE 1363 spec. After that refused init,
        // lastBytes fails with INVALID_INIT.
        throwsReason(ILLEGAL_VALUE, () -> kdf.init(new Ieee(ALG_SHA, KEY, DATA)));
        throwsReason(INVALID_INIT, () -> kdf.lastBytes(new byte[4], (short) 0, (short) 4));
    }

    @Test
    void misuseIsRefused() {
        DerivationFunction kdf = getInstance(ALG_KDF_COUNTER_MODE, false);
        // Output before any init is refused.
        throwsReason(INVALID_INIT, () -> kdf.nextBytes(new byte[1], (short) 0, (short) 1));
        // A spec of another derivation type gives ILLEGAL_VALUE, and a null spec throws
        // NullPointerException.
        throwsReason(ILLEGAL_VALUE, () -> kdf.init(new X963(ALG_SHA, KEY, DATA, (short) 1)));
        assertThrows(NullPointerException.class, () -> kdf.init(null));
        // A key with no value gives UNINITIALIZED_KEY, and a 12-bit counter length gives
        // ILLEGAL_VALUE.
        throwsReason(UNINITIALIZED_KEY, () -> kdf.init(new Counter(ALG_SHA, new TestKey((short) 0, null), DATA, DATA, (short) 1, (short) 8)));
        throwsReason(ILLEGAL_VALUE, () -> kdf.init(new Counter(ALG_SHA, new TestKey((short) 0, KEY), DATA, DATA, (short) 1, (short) 12)));
        // 11 names no algorithm. On the next line, 21 bytes exceed the single 20-byte SHA-1 digest
        // that IEEE 1363 yields here.
        throwsReason(NO_SUCH_ALGORITHM, () -> getInstance((short) 11, false));
        throwsReason(ILLEGAL_VALUE, () -> derive(ALG_KDF_IEEE_1363, new Ieee(ALG_SHA, KEY, DATA), 21));
    }
}
