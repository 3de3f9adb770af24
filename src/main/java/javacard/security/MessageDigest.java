package javacard.security;

/**
 * The <code>MessageDigest</code> class is the base class for hashing algorithms.
 */
public abstract class MessageDigest {
    /** SHA-1, 20 bytes. */
    public static final byte ALG_SHA = 1;
    /** SHA-256, 32 bytes. */
    public static final byte ALG_SHA_256 = 4;
    /** SHA-384, 48 bytes. */
    public static final byte ALG_SHA_384 = 5;
    /** SHA-512, 64 bytes. */
    public static final byte ALG_SHA_512 = 6;
    /** SHA-224, 28 bytes. */
    public static final byte ALG_SHA_224 = 7;

    protected MessageDigest() {
    }

    /**
     * @return the algorithm code
     */
    public abstract byte getAlgorithm();

    /**
     * @return the byte length of the hash
     */
    public abstract byte getLength();

    /**
     * Hashes the last input data and writes the hash to <code>outBuff</code>; the object is reset.
     *
     * @return the number of bytes of hash output
     */
    public abstract short doFinal(byte[] inBuff, short inOffset, short inLength, byte[] outBuff, short outOffset) throws CryptoException;

    /**
     * Accumulates a hash of the input data.
     */
    public abstract void update(byte[] inBuff, short inOffset, short inLength) throws CryptoException;

    /**
     * Writes the intermediate hash state after the whole blocks hashed so far.
     *
     * @return the number of bytes written
     */
    public abstract short doIntermediateMessageDigest(byte[] buffer, short offset) throws CryptoException;

    /**
     * Resets the object to its initial state.
     */
    public abstract void reset();
}
