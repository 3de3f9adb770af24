package javacard.security;

public abstract class InitializedMessageDigest extends MessageDigest {

    public abstract void setInitialDigest(byte[] initDigest, short initDigestOffset, short iv_length, byte[] tempDigest, short tempDigestOffset, short tempDigestSize) throws CryptoException;

    protected InitializedMessageDigest() {
    }

    public static final class OneShot extends InitializedMessageDigest {
        private OneShot(InitializedMessageDigest imd) {
        }

        public static final InitializedMessageDigest.OneShot open(byte algorithm) throws CryptoException {
            return null;
        }

        public void close() {
        }

        @Override
        public void setInitialDigest(byte[] initDigest, short initDigestOffset, short iv_length, byte[] tempDigest, short tempDigestOffset, short tempDigestSize) throws CryptoException {
        }

        @Override
        public byte getAlgorithm() {
            return 0;
        }

        @Override
        public byte getLength() {
            return 0;
        }

        @Override
        public short doFinal(byte[] inBuff, short inOffset, short inLength, byte[] outBuff, short outOffset) throws CryptoException {
            return 0;
        }

        @Override
        public void update(byte[] inBuff, short inOffset, short inLength) throws CryptoException {
        }

        @Override
        public short doIntermediateMessageDigest(byte[] buffer, short offset) throws CryptoException {
            return 0;
        }

        @Override
        public void reset() {
        }
    }
}
