package lorvozo.security.util;

import javacard.framework.SystemException;

/**
 * A counter whose value is never less than the value previously observed by the device.
 * 
 * This counter is not replacement of transaction mechanism in JCRE.
 * 
 * Similar mechanism can be used for generating unique IDs.
 */
public final class MonotonicCounter {

	// private constructor, cannot be instantiated
	private MonotonicCounter( byte [] object ) {}

        /**
         * Returns a <code>MonotonicCounter</code> object that implements
         * counter value which will be never less that previous value for given
         * session.
         *
         * @param size the size of the counter
         * @param memoryType the memory type of the counter
         * @return the Counter object
         * @throws SystemException with the following reason codes:
         *         <code>SystemException.ILLEGAL_VALUE</code> if the requested
         *                                                    code is unknown.
         */
        public static final MonotonicCounter getInstance(short size, byte memoryType) throws SystemException { 
	   return null;
        }

	/**
	 * Return memory type code.
	 *
	 * @return the memory type of the counter
	 */
  	public byte getMemoryType() {
	   return 0;
	}

	/**
	 * Return size code.
	 *
	 * @return the size of Monotonic Counter
	 */
 	public short getSize() {
	   return 0;
	}

	/**
	 * Sets the counter value.
	 *
	 * @param value byte array holding the value
	 * @param offset the offset of the value
	 * @param length size of value
	 * @return the resulting value size
	 *
	 * @throws ArrayIndexOutOfBoundsException if the offset is negative, or bigger
	 *                                        than length of array,
	 * @throws ArithmeticException if the value size is bigger than internal value
	 *                             or illegal internal values
	 */
 	public short setValue(byte [] value, short offset, short length) throws ArithmeticException, ArrayIndexOutOfBoundsException { 
	   return 0;
	}

	/**
	 * Returns the Monotonic Counter value in provided big endian style byte array buffer section.
     *
     * @param counter buffer receiving the value
     * @param offset the offset of the value
	 *
	 * @return The size of the returned value, the buffer should be big enough to represent 
	 *         internal big integer representation.
     *  
     * @throws ArrayIndexOutOfBoundsException if the offset is negative, or bigger
	 *                                        than length of array,
     */
 	public short get(byte [] counter, short offset) throws ArrayIndexOutOfBoundsException {
	   return 0;
	}

	/**
	 * Increments the current counter by inc value. 
	 *
	 * @param incr to add to counter value.
	 *
	 * @return the current number of increments after adding specified value.
	 *
	 * @throws ArithmeticException in case of hardware failure, internal error or counter exhaust.
	 */
 	public short incrementBy(short incr) throws ArithmeticException {
	   return 0;
	}

	/**
	 * Compares the Monotonic Counter with a value. The two may have different size. 
	 *
	 * @param value byte array representing the value to compare
	 * @param offset the offset of the value
	 * @param length size of value
	 *
	 * @return {@code 0} if equal, {@code -1} if monotonic counter itself is smaller and
	 *         {@code 1} if it is bigger.
	 */
 	public short compareTo(byte[] value, short offset, short length) {
	   return 0;
	}

	/**
	 * Compares two Monotonic Counters. The two counters may have different size. 
	 *
	 * @param counter Monotonic counter to compare
	 *
	 * @return {@code 0} if equal, {@code -1} if monotonic counter itself smaller and
	 *         {@code 1} if it is bigger.
	 *
	 * @throws NullPointerException if counter is null
	 */
 	public short compareTo(MonotonicCounter counter) throws NullPointerException {
	   return 0;
	}

	/**
	 * Return if object value is equal Max Value.
	 *
	 * @return {@code true} if object value is equal to MAX value.
	 */
  	public boolean equalsMax() {
	   return false;
	}

}
