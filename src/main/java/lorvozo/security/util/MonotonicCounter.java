package lorvozo.security.util;

import java.math.BigInteger;
import java.util.Arrays;
import javacard.framework.JCSystem;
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
	private MonotonicCounter( byte [] counter ) { this.counter = counter; }

	private final byte[] counter;

	/**
	 * Writes the value in the counter's bytes.
	 *
	 * @throws ArithmeticException if the value is negative or does not fit in the counter
	 */
	private void write(BigInteger value) throws ArithmeticException {
		byte[] bytes = value.toByteArray();
		// toByteArray adds a leading zero sign byte when the top bit is set, and that byte is
		// dropped here. 255 gives {0x00, 0xFF} and counts as 1 byte. Zero gives {0x00} and also
		// counts as 1, so zero fits any counter of size 1 or more.
		int significant = bytes.length - (bytes[0] == 0 && bytes.length > 1 ? 1 : 0);
		if (value.signum() < 0 || significant > counter.length) {
			throw new ArithmeticException();
		}
		// Both checks above run before this line, so a rejected value leaves the counter
		// untouched. The clear is needed because the copy below writes only the low bytes: 0x1234
		// into a 4-byte counter gives 00 00 12 34, and older high bytes would otherwise remain.
		Arrays.fill(counter, (byte) 0);
		System.arraycopy(bytes, bytes.length - significant, counter, counter.length - significant, significant);
	}

	private BigInteger value() {
		// Signum 1 reads the bytes as unsigned, so a top byte of 0x80 or above is still a positive
		// value.
		return new BigInteger(1, counter);
	}

	/**
	 * @return the unsigned big-endian value of the <code>length</code> bytes at <code>offset</code>
	 * @throws ArrayIndexOutOfBoundsException if the bytes are outside the array
	 */
	private static BigInteger magnitude(byte[] value, short offset, short length) {
		// A zero length yields the value zero. Leading zero bytes do not change the value, so a
		// 6-byte input starting with two zero bytes still fits a 4-byte counter.
		byte[] bytes = new byte[length];
		System.arraycopy(value, offset, bytes, 0, length);
		return new BigInteger(1, bytes);
	}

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
	   if (size < 1) {
	       SystemException.throwIt(SystemException.ILLEGAL_VALUE);
	   }
	   // the transient memory types have the values of their clear events
	   return new MonotonicCounter(memoryType == JCSystem.MEMORY_TYPE_PERSISTENT ? new byte[size] : JCSystem.makeTransientByteArray(size, memoryType));
        }

	/**
	 * Return memory type code.
	 *
	 * @return the memory type of the counter
	 */
  	public byte getMemoryType() {
	   return JCSystem.isTransient(counter);
	}

	/**
	 * Return size code.
	 *
	 * @return the size of Monotonic Counter
	 */
 	public short getSize() {
	   return (short) counter.length;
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
	   // Equal values pass, so setValue may repeat the current value but never lower it. Counter 5
	   // accepts 5 and rejects 3, and the check runs before anything is written.
	   if (compareTo(value, offset, length) > 0) {
	       throw new ArithmeticException();
	   }
	   write(magnitude(value, offset, length));
	   return getSize();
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
	   // The whole counter is copied whatever its value, so the destination needs getSize() bytes
	   // from offset. The parameter hides the field, which is why the source is this.counter.
	   System.arraycopy(this.counter, 0, counter, offset, this.counter.length);
	   return getSize();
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
	   // Zero is accepted and leaves the value unchanged. A negative increment would lower the
	   // counter, so it is refused before the addition.
	   if (incr < 0) {
	       throw new ArithmeticException();
	   }
	   BigInteger value = value().add(BigInteger.valueOf(incr));
	   write(value);
	   // This is the low 16 bits of the new value as a signed short, not a count of increments. A
	   // new value of 70000 returns 4464, and 0x8000 returns -32768.
	   return value.shortValue();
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
	   return (short) value().compareTo(magnitude(value, offset, length));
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
	   return (short) value().compareTo(counter.value());
	}

	/**
	 * Return if object value is equal Max Value.
	 *
	 * @return {@code true} if object value is equal to MAX value.
	 */
  	public boolean equalsMax() {
	   // Only a counter whose every byte is 0xFF has all bits set. From then on any positive
	   // incrementBy throws, while incrementBy(0) still succeeds.
	   return value().bitCount() == counter.length * 8;
	}

}
