package javacard.security;

import java.math.BigInteger;
import org.bouncycastle.crypto.ExtendedDigest;
import org.bouncycastle.crypto.digests.EncodableDigest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA224Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SHA384Digest;
import org.bouncycastle.crypto.digests.SHA512Digest;

/**
 * The SHA-1 and SHA-2 digests of <code>InitializedMessageDigest.OneShot</code>, on BouncyCastle's
 * digests, whose encoded state holds the byte count and the chaining values.
 */
final class SHAMessageDigest extends InitializedMessageDigest {
    /**
     * The algorithm is fixed for the life of this object; only the BouncyCastle digest behind it
     * is replaced.
     */
    private final byte algorithm;
    private ExtendedDigest digest;

    /**
     * @throws CryptoException <code>NO_SUCH_ALGORITHM</code> if the algorithm is not a SHA digest
     */
    SHAMessageDigest(byte algorithm) throws CryptoException {
        this.algorithm = algorithm;
        digest = create(null);
    }

    /**
     * @param state BouncyCastle's encoded state to resume from, or null for a new digest
     */
    private ExtendedDigest create(byte[] state) {
        // The constructor calls this, so an algorithm that is not a SHA digest fails at
        // construction, not at first use.
        switch (algorithm) {
            case ALG_SHA:
                return state == null ? new SHA1Digest() : new SHA1Digest(state);
            case ALG_SHA_224:
                return state == null ? new SHA224Digest() : new SHA224Digest(state);
            case ALG_SHA_256:
                return state == null ? new SHA256Digest() : new SHA256Digest(state);
            case ALG_SHA_384:
                return state == null ? new SHA384Digest() : new SHA384Digest(state);
            case ALG_SHA_512:
                return state == null ? new SHA512Digest() : new SHA512Digest(state);
            default:
                throw new CryptoException(CryptoException.NO_SUCH_ALGORITHM);
        }
    }

    /** @return true for SHA-384 and SHA-512, whose words are 64 bits */
    private boolean isWide() {
        return algorithm == ALG_SHA_384 || algorithm == ALG_SHA_512;
    }

    /** @return the offset of the chaining values in the encoded state */
    private int chainOffset() {
        // The byte count is written so that its low byte sits just before this offset for
        // 32-bit-word digests, and nine bytes before it for 64-bit-word digests.
        return isWide() ? 28 : 16;
    }

    /** @return the byte length of the chaining values */
    private short chainLength() {
        // This is the internal state, not the output size: SHA-224 keeps 32 bytes for a 28-byte
        // digest, and SHA-384 keeps 64 bytes for a 48-byte digest.
        return (short) (algorithm == ALG_SHA ? 20 : isWide() ? 64 : 32);
    }

    /**
     * Resumes from the chaining values after <code>count</code> bytes (whole blocks) hashed.
     *
     * @throws CryptoException <code>ILLEGAL_VALUE</code> if the state has the wrong length, or the
     *         count is not a whole number of blocks
     */
    @Override
    public void setInitialDigest(byte[] initDigest, short initDigestOffset, short initDigestLength, byte[] digestedMsgLen, short digestedMsgLenOffset, short digestedMsgLenLength) throws CryptoException {
        BigInteger count = new BigInteger(1, digestedMsgLen, digestedMsgLenOffset, digestedMsgLenLength);
        // Only whole blocks can be resumed, because the encoded state is built with an empty
        // buffer. With 64-byte blocks, 128 passes and 65 is refused.
        if (initDigestLength != chainLength() || count.mod(BigInteger.valueOf(digest.getByteLength())).signum() != 0) {
            CryptoException.throwIt(CryptoException.ILLEGAL_VALUE);
        }
        // Start from a fresh encoded state so the buffer fields are empty and only the count and
        // chaining values are overwritten.
        byte[] state = ((EncodableDigest) create(null)).getEncodedState();
        long bytes = count.longValue();
        // The count is written big-endian. An unsigned shift always ends the loop, and a zero
        // count writes nothing.
        for (int i = chainOffset() - (isWide() ? 9 : 1); bytes != 0; i--, bytes >>>= 8) {
            state[i] = (byte) bytes;
        }
        System.arraycopy(initDigest, initDigestOffset, state, chainOffset(), initDigestLength);
        digest = create(state);
    }

    @Override
    public byte getAlgorithm() {
        return algorithm;
    }

    @Override
    public byte getLength() {
        // The largest digest size is 64, which fits in a byte.
        return (byte) digest.getDigestSize();
    }

    @Override
    public short doFinal(byte[] inBuff, short inOffset, short inLength, byte[] outBuff, short outOffset) throws CryptoException {
        digest.update(inBuff, inOffset, inLength);
        // BouncyCastle's doFinal also resets the digest, so the object can be used again.
        return (short) digest.doFinal(outBuff, outOffset);
    }

    @Override
    public void update(byte[] inBuff, short inOffset, short inLength) throws CryptoException {
        digest.update(inBuff, inOffset, inLength);
    }

    @Override
    public short doIntermediateMessageDigest(byte[] buffer, short offset) throws CryptoException {
        // Only the chaining values are copied. Bytes of an unfinished block and the count are left
        // out, so the caller must track how many whole-block bytes were hashed.
        System.arraycopy(((EncodableDigest) digest).getEncodedState(), chainOffset(), buffer, offset, chainLength());
        return chainLength();
    }

    @Override
    public void reset() {
        digest.reset();
    }
}
