/*
 * Runs one applet session on the card runtime classes. It installs and selects an applet by AID,
 * then takes an owner PIN through a failed check and a successful one. Last, it derives a 32-byte
 * session key with HKDF-SHA256 from a 16-byte secret and prints it in hex. The nested types feed
 * that derivation: Hkdf carries the parameters handed to init, and Secret both supplies the input
 * keying material and is handed to lastBytes, then read back. The order of calls matters: install
 * before select, update before any check, and init before lastBytes.
 */
import java.util.HexFormat;
import javacard.framework.AID;
import javacard.framework.CardRuntimeEnvironment;
import javacard.framework.JCSystem;
import javacard.framework.OwnerPINBuilder;
import javacard.framework.OwnerPINx;
import javacard.security.GenericSecretKey;
import javacard.security.MessageDigest;
import lorvozo.security.derivation.DerivationFunction;
import lorvozo.security.derivation.KDFHmacSpec;

/**
 * An applet's use of the library on the card runtime stand-in: it is installed and selected,
 * checks its owner PIN, then derives a session key with HKDF from a secret it holds.
 */
public class Example {

    public static void main(String[] args) {
        byte[] aidBytes = {(byte) 0xA0, 0x00, 0x00, 0x00, 0x62, 0x03, 0x01};
        // The AID constructor copies the seven bytes at offset 0, so later changes to aidBytes do
        // not affect it.
        AID aid = new AID(aidBytes, (short) 0, (byte) aidBytes.length);
        CardRuntimeEnvironment.install(aid, null);
        CardRuntimeEnvironment.select(aid, (byte) 0);
        System.out.println("applet active: " + JCSystem.isAppletActive(aid) + ", channel " + JCSystem.getAssignedChannel());

        // Try limit 3 and maximum PIN size 8; the result is cast to OwnerPINx, so the OWNER_PIN_X
        // kind must yield that type.
        OwnerPINx pin = (OwnerPINx) OwnerPINBuilder.buildOwnerPIN(OwnerPINBuilder.OWNER_PIN_X, (byte) 3, (byte) 8);
        byte[] right = {1, 2, 3, 4};
        pin.update(right, (short) 0, (byte) right.length);
        // The reversed digits have the right length but differ, so this check is meant to miss and
        // spend a try before the correct PIN is presented.
        boolean matched = pin.check(new byte[] {4, 3, 2, 1}, (short) 0, (byte) 4);
        System.out.println("wrong PIN: " + matched + ", tries left " + pin.getTriesRemaining());
        matched = pin.check(right, (short) 0, (byte) right.length);
        System.out.println("right PIN: " + matched + ", validated " + pin.isValidated() + ", tries left " + pin.getTriesRemaining());

        Secret master = new Secret((short) 16);
        // The string has 16 characters, so exactly 16 bytes are copied into the 16-byte master key
        // and it is marked initialized.
        master.setKey("an applet secret".getBytes(), (short) 0, (short) 16);
        byte[] ikm = new byte[16];
        // getKey copies the whole key length, so ikm must have room for 16 bytes from offset 0.
        master.getKey(ikm, (short) 0);
        DerivationFunction hkdf = DerivationFunction.getInstance(DerivationFunction.ALG_KDF_HKDF, false);
        // The 32-byte output length matches the 32-byte Secret that receives the derived bytes.
        hkdf.init(new Hkdf(MessageDigest.ALG_SHA_256, ikm, "session key".getBytes(), "salt".getBytes(), (short) 32));
        Secret session = new Secret((short) 32);
        hkdf.lastBytes(session);
        byte[] key = new byte[32];
        session.getKey(key, (short) 0);
        System.out.println("HKDF-SHA256 session key: " + HexFormat.of().formatHex(key));
    }

    /** The HKDF parameters: hash, secret, info, salt and output length. */
    record Hkdf(byte getAlgorithm, byte[] getSecret, byte[] getInfo, byte[] getSalt, short getOutputLength) implements KDFHmacSpec {
    }

    /** A generic secret key that the applet holds. */
    static final class Secret implements GenericSecretKey {
        /**
         * Sized once at construction; setKey writes into it from index 0.
         */
        private final byte[] key;
        /**
         * False until setKey completes; isInitialized reports it.
         */
        private boolean initialized;

        /**
         * The argument is a byte count, so new Secret((short) 32) makes a 256-bit key.
         */
        Secret(short bytes) {
            key = new byte[bytes];
        }

        @Override
        public void setKey(byte[] keyData, short kOff, short kLen) {
            // If kLen runs past either array, arraycopy throws before the flag is set, so a failed
            // copy leaves the key uninitialized.
            System.arraycopy(keyData, kOff, key, 0, kLen);
            initialized = true;
        }

        @Override
        public short getKey(byte[] buffer, short offset) {
            // Copies the full key length whatever setKey wrote, and returns that count.
            System.arraycopy(key, 0, buffer, offset, key.length);
            return (short) key.length;
        }

        @Override
        public boolean isInitialized() {
            return initialized;
        }

        @Override
        public short getSize() {
            // Size is in bits: 16 bytes report 128, 32 bytes report 256.
            return (short) (key.length * 8);
        }
    }
}
