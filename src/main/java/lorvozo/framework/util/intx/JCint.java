package lorvozo.framework.util.intx;

import javacard.framework.CardRuntimeEnvironment;
import javacard.framework.JCSystem;
import javacard.framework.Shareable;
import javacard.framework.SystemException;
import javacard.framework.TransactionException;
import javacard.framework.Util;

/**
 * JCint
 * 
 * Utility methods for 32 bit integers.
 */
public final class JCint {

    /**
     * No direct instance is allowed.
     */
	JCint() {
		
	}
	
	/**
	 * Builds an int from four bytes.
	 */
	public final static int makeInt(byte byte0, byte byte1, byte byte2, byte byte3) {
		
		// byte0 is the most significant byte.
		return makeInt(Util.makeShort(byte0, byte1), Util.makeShort(byte2, byte3));
	}

	/**
	 * Builds an int from two shorts.
	 *
	 * @param high
	 * @param low
	 * @return
	 */
	public final static int makeInt(short high, short low) {
			
		// Masking the low half stops its sign extension from overwriting the high half: 0x0001 and
		// (short) 0x8000 give 0x00018000.
		return (high << 16) | (low & 0xFFFF);
	}

	/**
	 * @param buffer
	 * @param offset
	 * @return
	 */
	public final static int getInt(byte[] buffer, short offset) throws NullPointerException, ArrayIndexOutOfBoundsException {

		// The data is big-endian: the first two bytes become the high half.
		return makeInt(Util.getShort(buffer, offset), Util.getShort(buffer, (short) (offset + 2)));
	}

    public static final short setInt(byte[] dstArray, short dstOff, 
                                     int data32) throws TransactionException, 
                                                        NullPointerException, 
                                                        ArrayIndexOutOfBoundsException {
        // The bytes are big-endian, matching getInt. Building them first lets one Util.arrayCopy
        // write all four, which is atomic for a persistent destination.
        byte[] bytes = {(byte) (data32 >> 24), (byte) (data32 >> 16), (byte) (data32 >> 8), (byte) data32};
        // This returns dstOff + 4, the offset just past the written int.
        return Util.arrayCopy(bytes, (short) 0, dstArray, dstOff, (short) 4);
    }

    /**
     * @param objLength
     * @param event
     * @return
     */
    public static
        int[] makeTransientIntArray(short objLength, byte event) throws NegativeArraySizeException, SystemException {
        return CardRuntimeEnvironment.makeTransient(new int[objLength], event);
    }

    /**
     * @param iArray
     * @param iOff
     * @param iLen
     * @param attribs
     * @param interfaceObj
     * @return
     */
    public static
        int[] makeIntArrayView(int[] iArray, short iOff, short iLen, 
                               short attribs, Shareable interfaceObj) {
        return (int[]) JCSystem.makeArrayView(iArray, iOff, iLen, attribs, interfaceObj);
    }
}
