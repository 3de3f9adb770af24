package lorvozo.framework.util.intx;

import javacard.framework.Shareable;
import javacard.framework.SystemException;
import javacard.framework.TransactionException;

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
		
		return 0;
	}

	/**
	 * Builds an int from two shorts.
	 *
	 * @param high
	 * @param low
	 * @return
	 */
	public final static int makeInt(short high, short low) {
			
		return 0;
	}

	/**
	 * @param buffer
	 * @param offset
	 * @return
	 */
	public final static int getInt(byte[] buffer, short offset) throws NullPointerException, ArrayIndexOutOfBoundsException {

		return 0;
	}

    public static final native short setInt(byte[] dstArray, short dstSelect, 
                                     int data32) throws TransactionException, 
                                                        NullPointerException, 
                                                        ArrayIndexOutOfBoundsException;

    /**
     * @param dExtent
     * @param enumMem
     * @return
     */
    public static native
        int[] makeTransientIntArray(short dExtent, byte enumMem) throws NegativeArraySizeException, SystemException;

    /**
     * @param raw2dArray
     * @param start
     * @param limit
     * @param ofs
     * @param factorum
     * @return
     */
    public static native
        int[] makeIntArrayView(int[] raw2dArray, short start, short limit, 
                               short ofs, Shareable factorum);
}
