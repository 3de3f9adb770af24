package lorvozo.security.derivation;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.function.Supplier;
import javacard.security.AlgorithmParameterSpec;
import javacard.security.CryptoException;
import javacard.security.GenericSecretKey;
import javacard.security.MessageDigest;
import javacard.security.SecretKey;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The derivation functions, each a stream of hash or HMAC blocks: NIST SP 800-108 (counter,
 * feedback and double-pipeline iteration modes), the TLS 1.1 and 1.2 PRFs, the TLS 1.3
 * HKDF-Expand-Label, HKDF, IEEE 1363 KDF1, ICAO 9303 and ANSI X9.63.
 */
final class DigestDerivationFunction extends DerivationFunction {
    private final short algorithm;
    private final boolean keyAgreement;
    /** The next blocks of the derived stream; null before init and after lastBytes. */
    private Supplier<byte[]> blocks;
    /** The bytes of the last block not yet given out. */
    private byte[] pending;
    /** How many more bytes the algorithm yields. */
    private int remaining;

    DigestDerivationFunction(short algorithm, boolean keyAgreement) {
        this.algorithm = algorithm;
        this.keyAgreement = keyAgreement;
    }

    /**
     * @return the Java name of the hash a <code>MessageDigest.ALG_*</code> names
     * @throws CryptoException <code>ILLEGAL_VALUE</code> for another algorithm
     */
    private static String hashName(byte algorithm) {
        switch (algorithm) {
            case MessageDigest.ALG_SHA:
                return "SHA-1";
            case MessageDigest.ALG_SHA_224:
                return "SHA-224";
            case MessageDigest.ALG_SHA_256:
                return "SHA-256";
            case MessageDigest.ALG_SHA_384:
                return "SHA-384";
            case MessageDigest.ALG_SHA_512:
                return "SHA-512";
            default:
                throw new CryptoException(CryptoException.ILLEGAL_VALUE);
        }
    }

    /**
     * @return the hash of the concatenated parts
     */
    private static byte[] hash(String name, byte[]... parts) {
        try {
            java.security.MessageDigest digest = java.security.MessageDigest.getInstance(name);
            for (byte[] part : parts) {
                digest.update(part);
            }
            return digest.digest();
        } catch (GeneralSecurityException e) {
            throw new CryptoException(CryptoException.NO_SUCH_ALGORITHM);
        }
    }

    /**
     * @return the HMAC with the hash of the concatenated parts
     */
    private static byte[] hmac(String name, byte[] key, byte[]... parts) {
        try {
            Mac mac = Mac.getInstance("Hmac" + name.replace("-", ""));
            // an empty HMAC key is padded with zeros as a single zero byte is
            mac.init(new SecretKeySpec(key.length == 0 ? new byte[1] : key, mac.getAlgorithm()));
            for (byte[] part : parts) {
                mac.update(part);
            }
            return mac.doFinal();
        } catch (GeneralSecurityException e) {
            throw new CryptoException(CryptoException.NO_SUCH_ALGORITHM);
        }
    }

    /**
     * @return the bytes of a <code>GenericSecretKey</code>
     * @throws CryptoException <code>ILLEGAL_VALUE</code> for another key, <code>UNINITIALIZED_KEY</code>
     *         if it is not initialized
     */
    private static byte[] secret(SecretKey key) {
        if (!(key instanceof GenericSecretKey)) {
            CryptoException.throwIt(CryptoException.ILLEGAL_VALUE);
        }
        if (!key.isInitialized()) {
            CryptoException.throwIt(CryptoException.UNINITIALIZED_KEY);
        }
        byte[] secret = new byte[key.getSize() / 8];
        return Arrays.copyOf(secret, ((GenericSecretKey) key).getKey(secret, (short) 0));
    }

    /**
     * @return the spec, checked to be of the type
     * @throws CryptoException <code>ILLEGAL_VALUE</code> if it is another spec
     */
    private static <T> T spec(AlgorithmParameterSpec params, Class<T> type) {
        if (!type.isInstance(params)) {
            CryptoException.throwIt(CryptoException.ILLEGAL_VALUE);
        }
        return type.cast(params);
    }

    /**
     * @param bits the counter length in bits: 8, 16, 24 or 32, or 0 where <code>optional</code>
     * @return the counter's byte length
     * @throws CryptoException <code>ILLEGAL_VALUE</code> for another length
     */
    private static int counterLength(short bits, boolean optional) {
        if (bits % 8 != 0 || bits > 32 || bits < (optional ? 0 : 8)) {
            CryptoException.throwIt(CryptoException.ILLEGAL_VALUE);
        }
        return bits / 8;
    }

    /**
     * @return the counter's last <code>length</code> bytes, big-endian
     */
    private static byte[] counter(int value, int length) {
        byte[] bytes = new byte[length];
        for (int i = length - 1; i >= 0; i--, value >>>= 8) {
            bytes[i] = (byte) value;
        }
        return bytes;
    }

    /**
     * @return the blocks of HKDF-Expand (RFC 5869): T(i) = HMAC(PRK, T(i-1) || info || i)
     */
    private static Supplier<byte[]> expand(String hash, byte[] prk, byte[] info) {
        byte[][] last = {new byte[0]};
        int[] i = {0};
        return () -> last[0] = hmac(hash, prk, last[0], info, counter(++i[0], 1));
    }

    /**
     * @return the blocks of the TLS P_hash: HMAC(secret, A(i) || seed), A(i) = HMAC(secret, A(i-1)), A(0) = seed
     */
    private static Supplier<byte[]> pHash(String hash, byte[] secret, byte[] seed) {
        byte[][] a = {seed};
        return () -> hmac(hash, secret, a[0] = hmac(hash, secret, a[0]), seed);
    }

    /**
     * @return the blocks of <code>source</code>, <code>count</code> of them at a time
     */
    private static Supplier<byte[]> joined(Supplier<byte[]> source, int count) {
        return () -> {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < count; i++) {
                out.writeBytes(source.get());
            }
            return out.toByteArray();
        };
    }

    @Override
    public void init(AlgorithmParameterSpec params) throws CryptoException {
        if (params == null) {
            throw new NullPointerException();
        }
        int[] i = {0};
        // a refused spec leaves the instance uninitialized
        blocks = null;
        remaining = Integer.MAX_VALUE;
        switch (algorithm) {
            case ALG_KDF_COUNTER_MODE: {
                KDFCounterModeSpec s = spec(params, KDFCounterModeSpec.class);
                String hash = hashName(s.getAlgorithm());
                byte[] key = secret(s.getSecret());
                int r = counterLength(s.getCounterLength(), false);
                blocks = () -> hmac(hash, key, s.getInputDataBeforeCounter(), counter(++i[0], r), s.getInputDataAfterCounter());
                remaining = s.getOutputLength();
                break;
            }
            case ALG_KDF_FEEDBACK_MODE: {
                KDFFeedbackModeSpec s = spec(params, KDFFeedbackModeSpec.class);
                String hash = hashName(s.getAlgorithm());
                byte[] key = secret(s.getSecret());
                int r = counterLength(s.getCounterLength(), true);
                byte[][] last = {s.getIV()};
                blocks = () -> last[0] = hmac(hash, key, last[0], counter(++i[0], r), s.getInputData());
                remaining = s.getOutputLength();
                break;
            }
            case ALG_KDF_DPI_MODE: {
                KDFDoublePipelineIterationModeSpec s = spec(params, KDFDoublePipelineIterationModeSpec.class);
                String hash = hashName(s.getAlgorithm());
                byte[] key = secret(s.getSecret());
                int r = counterLength(s.getCounterLength(), true);
                byte[][] a = {s.getInputData()};
                blocks = () -> hmac(hash, key, a[0] = hmac(hash, key, a[0]), counter(++i[0], r), s.getInputData());
                remaining = s.getOutputLength();
                break;
            }
            case ALG_PRF_TLS11: {
                TLSPseudoRandomFunctionSpec s = spec(params, TLSPseudoRandomFunctionSpec.class);
                byte[] key = secret(s.getSecret());
                int half = (key.length + 1) / 2;
                Supplier<byte[]> md5 = joined(pHash("MD5", Arrays.copyOf(key, half), s.getSeed()), 5);
                Supplier<byte[]> sha1 = joined(pHash("SHA-1", Arrays.copyOfRange(key, key.length - half, key.length), s.getSeed()), 4);
                blocks = () -> {
                    byte[] block = md5.get();
                    byte[] other = sha1.get();
                    for (int k = 0; k < block.length; k++) {
                        block[k] ^= other[k];
                    }
                    return block;
                };
                break;
            }
            case ALG_PRF_TLS12: {
                TLSPseudoRandomFunctionSpec s = spec(params, TLSPseudoRandomFunctionSpec.class);
                blocks = pHash("SHA-256", secret(s.getSecret()), s.getSeed());
                break;
            }
            case ALG_HKDF_EXPAND_LABEL_TLS13: {
                TLSKDFExpandLabelSpec s = spec(params, TLSKDFExpandLabelSpec.class);
                if (s.getLabelPrefix() != TLSKDFExpandLabelSpec.LABEL_PREFIX_TLS13 && s.getLabelPrefix() != TLSKDFExpandLabelSpec.LABEL_PREFIX_DTLS13) {
                    CryptoException.throwIt(CryptoException.ILLEGAL_VALUE);
                }
                String prefix = s.getLabelPrefix() == TLSKDFExpandLabelSpec.LABEL_PREFIX_TLS13 ? "tls13 " : "dtls13";
                ByteArrayOutputStream label = new ByteArrayOutputStream();
                label.writeBytes(counter(s.getOutputLength(), 2));
                label.write(prefix.length() + s.getLabel().length);
                label.writeBytes(prefix.getBytes(java.nio.charset.StandardCharsets.US_ASCII));
                label.writeBytes(s.getLabel());
                label.write(s.getContext().length);
                label.writeBytes(s.getContext());
                blocks = expand(hashName(s.getAlgorithm()), s.getSecret(), label.toByteArray());
                remaining = s.getOutputLength();
                break;
            }
            case ALG_KDF_HKDF: {
                KDFHmacSpec s = spec(params, KDFHmacSpec.class);
                String hash = hashName(s.getAlgorithm());
                blocks = expand(hash, hmac(hash, s.getSalt(), s.getSecret()), s.getInfo());
                remaining = s.getOutputLength();
                break;
            }
            case ALG_KDF_IEEE_1363: {
                KDFIeee1363Spec s = spec(params, KDFIeee1363Spec.class);
                byte[] block = hash(hashName(s.getAlgorithm()), s.getSecret(), s.getParameters());
                blocks = () -> block;
                remaining = block.length;
                break;
            }
            case ALG_KDF_ICAO_MRTD: {
                KDFIcaoMrtdSpec s = spec(params, KDFIcaoMrtdSpec.class);
                byte[] block = hash(hashName(s.getAlgorithm()), s.getSecret(), s.getCounter());
                blocks = () -> block;
                remaining = block.length;
                break;
            }
            case ALG_KDF_ANSI_X9_63:
            default: {
                KDFAnsiX963Spec s = spec(params, KDFAnsiX963Spec.class);
                String hash = hashName(s.getAlgorithm());
                blocks = () -> hash(hash, s.getSecret(), counter(++i[0], 4), s.getSharedInfo());
                remaining = s.getOutputLength();
            }
        }
        pending = new byte[0];
    }

    @Override
    public short getAlgorithm() {
        return algorithm;
    }

    /**
     * @throws CryptoException <code>INVALID_INIT</code> before init or after lastBytes,
     *         <code>ILLEGAL_VALUE</code> past the output the algorithm yields, or, for a key agreement,
     *         on an output of zeros
     */
    @Override
    public short nextBytes(byte[] output, short outputOff, short outputLen) throws CryptoException {
        if (blocks == null) {
            CryptoException.throwIt(CryptoException.INVALID_INIT);
        }
        if (outputOff < 0 || outputLen < 0 || outputOff + outputLen > output.length) {
            throw new ArrayIndexOutOfBoundsException();
        }
        if (outputLen > remaining) {
            CryptoException.throwIt(CryptoException.ILLEGAL_VALUE);
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.writeBytes(pending);
        while (stream.size() < outputLen) {
            stream.writeBytes(blocks.get());
        }
        byte[] bytes = stream.toByteArray();
        pending = Arrays.copyOfRange(bytes, outputLen, bytes.length);
        remaining -= outputLen;
        if (keyAgreement && Arrays.equals(Arrays.copyOf(bytes, outputLen), new byte[outputLen])) {
            CryptoException.throwIt(CryptoException.ILLEGAL_VALUE);
        }
        System.arraycopy(bytes, 0, output, outputOff, outputLen);
        return outputLen;
    }

    /**
     * @throws NullPointerException if the key is null
     * @throws CryptoException <code>ILLEGAL_VALUE</code> if the key is not a <code>GenericSecretKey</code>
     */
    @Override
    public short nextBytes(SecretKey secret) throws CryptoException {
        if (secret == null) {
            throw new NullPointerException();
        }
        if (!(secret instanceof GenericSecretKey)) {
            CryptoException.throwIt(CryptoException.ILLEGAL_VALUE);
        }
        byte[] bytes = new byte[secret.getSize() / 8];
        nextBytes(bytes, (short) 0, (short) bytes.length);
        ((GenericSecretKey) secret).setKey(bytes, (short) 0, (short) bytes.length);
        return (short) bytes.length;
    }

    @Override
    public short lastBytes(byte[] output, short outputOff, short outputLen) throws CryptoException {
        short length = nextBytes(output, outputOff, outputLen);
        blocks = null;
        return length;
    }

    @Override
    public short lastBytes(SecretKey secret) throws CryptoException {
        short length = nextBytes(secret);
        blocks = null;
        return length;
    }
}
