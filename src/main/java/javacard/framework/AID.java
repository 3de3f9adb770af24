package javacard.framework;

import java.util.Arrays;

/**
 * The <code>AID</code> class encapsulates an application identifier.
 */
public class AID {
    private final byte[] theAID;

    /**
     * Creates an <code>AID</code> from the <code>length</code> bytes of <code>bArray</code>
     * at <code>offset</code>.
     */
    public AID(byte[] bArray, short offset, byte length) {
        theAID = new byte[length];
        System.arraycopy(bArray, offset, theAID, 0, length);
    }

    /**
     * Copies the AID bytes to <code>dest</code> at <code>offset</code>.
     *
     * @return the length of the AID
     */
    public final byte getBytes(byte[] dest, short offset) {
        System.arraycopy(theAID, 0, dest, offset, theAID.length);
        return (byte) theAID.length;
    }

    /**
     * @return true if <code>anObject</code> is an <code>AID</code> with the same bytes
     */
    @Override
    public final boolean equals(Object anObject) {
        return anObject instanceof AID && Arrays.equals(theAID, ((AID) anObject).theAID);
    }

    /**
     * @return true if the <code>length</code> bytes of <code>bArray</code> at <code>offset</code>
     * are the bytes of this AID
     */
    public final boolean equals(byte[] bArray, short offset, byte length) {
        return bArray != null && Arrays.equals(theAID, 0, theAID.length, bArray, offset, offset + length);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(theAID);
    }
}
