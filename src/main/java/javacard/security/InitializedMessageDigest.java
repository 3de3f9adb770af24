/*
 * OneShot wraps a SHAMessageDigest built by open and forwards every call to it through digest().
 * Once close has nulled the wrapped digest, digest() throws CryptoException ILLEGAL_USE, so every
 * later call fails. The instance therefore has to be opened, used and then closed, in that order.
 * Only doFinal does more than forward: it resets SensitiveResult and stores the length it returns.
 */
package javacard.security;

import lorvozo.security.SensitiveResult;

public abstract class InitializedMessageDigest extends MessageDigest {

    public abstract void setInitialDigest(byte[] initDigest, short initDigestOffset, short initDigestLength, byte[] digestedMsgLen, short digestedMsgLenOffset, short digestedMsgLenLength) throws CryptoException;

    protected InitializedMessageDigest() {
    }

    public static final class OneShot extends InitializedMessageDigest {
        /**
         * This field is null after close. digest() checks it on every forwarded call.
         */
        private InitializedMessageDigest imd;

        /**
         * The constructor is private, so open is the only way to get an instance.
         */
        private OneShot(InitializedMessageDigest imd) {
            this.imd = imd;
        }

        /**
         * @return the digest this instance wraps
         * @throws CryptoException <code>ILLEGAL_USE</code> if this instance is closed
         */
        private InitializedMessageDigest digest() throws CryptoException {
            if (imd == null) {
                CryptoException.throwIt(CryptoException.ILLEGAL_USE);
            }
            return imd;
        }

        public static final InitializedMessageDigest.OneShot open(byte algorithm) throws CryptoException {
            // The algorithm byte goes to SHAMessageDigest unchanged, and that class decides
            // whether it is accepted.
            return new OneShot(new SHAMessageDigest(algorithm));
        }

        public void close() {
            // This only drops the reference. The wrapped digest is not reset first.
            imd = null;
        }

        @Override
        public void setInitialDigest(byte[] initDigest, short initDigestOffset, short initDigestLength, byte[] digestedMsgLen, short digestedMsgLenOffset, short digestedMsgLenLength) throws CryptoException {
            digest().setInitialDigest(initDigest, initDigestOffset, initDigestLength, digestedMsgLen, digestedMsgLenOffset, digestedMsgLenLength);
        }

        @Override
        public byte getAlgorithm() {
            return digest().getAlgorithm();
        }

        @Override
        public byte getLength() {
            return digest().getLength();
        }

        @Override
        public short doFinal(byte[] inBuff, short inOffset, short inLength, byte[] outBuff, short outOffset) throws CryptoException {
            // SensitiveResult is cleared before the digest runs, then it is given the returned
            // output length.
            SensitiveResult.reset();
            return SensitiveResult.store(digest().doFinal(inBuff, inOffset, inLength, outBuff, outOffset));
        }

        @Override
        public void update(byte[] inBuff, short inOffset, short inLength) throws CryptoException {
            digest().update(inBuff, inOffset, inLength);
        }

        @Override
        public short doIntermediateMessageDigest(byte[] buffer, short offset) throws CryptoException {
            return digest().doIntermediateMessageDigest(buffer, offset);
        }

        @Override
        public void reset() {
            digest().reset();
        }
    }
}
