package lorvozo.framework.time;

import javacard.framework.JCSystem;
import javacard.framework.SystemException;

/**
 * A signed time duration.
 */

public final class TimeDuration {

    /**
     * The unit codes run consecutively from MICROS to DAYS, because micros() indexes UNIT_MICROS
     * by unit - MICROS; a new unit must be added to both in the same order.
     */
    public static final short MICROS = 0x02;
    public static final short MILLIS = 0x03;
    public static final short SECONDS = 0x04;
    public static final short MINUTES = 0x05;
    public static final short HOURS = 0x06;
    public static final short DAYS = 0x07;

    private TimeDuration(byte[] duration) {
        this.duration = duration;
    }

    /** The microseconds of each unit, from <code>MICROS</code> to <code>DAYS</code>. */
    private static final long[] UNIT_MICROS = {1L, 1000L, 1000000L, 60000000L, 3600000000L, 86400000000L};

    /** The signed count of microseconds, eight bytes big-endian. */
    private final byte[] duration;

    /**
     * @return the microseconds in one unit
     * @throws DateTimeException <code>INVALID_UNIT</code> if the unit is not one of the units
     */
    private static long micros(short unit) throws DateTimeException {
        // Checking the range first turns a bad unit into INVALID_UNIT rather than an array index
        // error.
        if (unit < MICROS || unit > DAYS) {
            DateTimeException.throwIt(DateTimeException.INVALID_UNIT);
        }
        // For example, MINUTES (0x05) reads index 3, which is 60000000.
        return UNIT_MICROS[unit - MICROS];
    }

    /**
     * @return the duration in microseconds
     */
    long get() {
        long micros = 0;
        for (byte b : duration) {
            // The eight bytes fill all 64 bits, so the top bit of duration[0] becomes the sign;
            // all bytes 0xFF read as -1.
            micros = (micros << 8) | (b & 0xFF);
        }
        return micros;
    }

    /**
     * Sets the duration in microseconds.
     *
     * @return This <code>TimeDuration</code> instance.
     */
    TimeDuration set(long micros) {
        // The last byte gets the lowest eight bits, which keeps the array big-endian as get()
        // expects.
        for (int i = duration.length - 1; i >= 0; i--, micros >>= 8) {
            duration[i] = (byte) micros;
        }
        return this;
    }

    /**
     * @return the decimal digits of the magnitude's whole count of units, an even number of them
     */
    private String digits(short unit) throws DateTimeException {
        // Division truncates toward zero, so -90 seconds gives 1 in MINUTES. For Long.MIN_VALUE in
        // MICROS, Math.abs stays negative; the unsigned string still gives the right magnitude.
        String digits = Long.toUnsignedString(Math.abs(get() / micros(unit)));
        // The padding gives each output byte two digits: 125 becomes "0125", written as 0x01 0x25.
        // The sign is dropped here.
        return digits.length() % 2 == 0 ? digits : "0" + digits;
    }

    /**
     * Typed factory for a TimeDuration object.
     *
     * @param memoryType to be used for creation.
     *
     * @throws SystemException if no more resource
     * @return a <code>TimeDuration</code> object.
     */
    public static TimeDuration getInstance(byte memoryType) 
        throws SystemException {

        // the transient memory types have the values of their clear events
        return new TimeDuration(memoryType == JCSystem.MEMORY_TYPE_PERSISTENT ? new byte[8] : JCSystem.makeTransientByteArray((short) 8, memoryType));
    }

    /**
     * Typed factory for a TimeDuration object.
     *
     * @param memoryType to be used for creation.
     * @param unit for the duration.
     * @param scalingLow the duration value.
     *
     * @throws DateTimeException if a parameter is not valid
     * @return a <code>TimeDuration</code> object.
     */
    public static TimeDuration getInstance(byte memoryType, short unit, 
                                           short scalingLow) 
    
        throws DateTimeException {

        // A short times the largest unit (32767 days in microseconds) fits in a long, so this
        // starts at zero and cannot overflow.
        return getInstance(memoryType).plus(scalingLow, unit);
    }

    /**
     * @return the memory type of the repository
     */
    public byte getMemoryType() {

        // This relies on the transient event codes equalling the memory type codes, as getInstance
        // does.
        return JCSystem.isTransient(duration);
    }

    /**
     * @return true if the duration is negative. false if the
     * duration is not negative.
     */
    public boolean isNegative() {

        return get() < 0;
    }

    /**
     * Makes the duration non-negative.
     *
     * @throws ArithmeticException if the result cannot be represented.
     *
     * @return This <code>TimeDuration</code> instance.
     */
    public TimeDuration abs() throws ArithmeticException{

        return isNegative() ? neg() : this;
    }

    /**
     * Negates the duration.
     *
     * @throws ArithmeticException if the result cannot be represented.
     *
     * @return This <code>TimeDuration</code> instance.
     */
    public TimeDuration neg() throws ArithmeticException {

        // negateExact throws for Long.MIN_VALUE, the one value with no positive counterpart.
        return set(Math.negateExact(get()));
    }

    /**
     * Resets the duration.
     *
     * @return This <code>TimeDuration</code> instance.
     */
    public TimeDuration reset() {

        return set(0);
    }

    /**
     * Compares this duration with another one.
     *
     * @param other the duration to compare with.
     * @return a signed comparison result.
     */
    public short compareTo(TimeDuration other) {

        // The result is always -1, 0 or 1.
        return (short) Long.signum(Long.compare(get(), other.get()));
    }

    /**
     * Compares this duration with a duration given as value and unit.
     *
     * @param scalingLow the duration value.
     * @param unit the unit of the value.
     *
     * @throws DateTimeException if a parameter is not valid.
     *
     * @return a signed comparison result.
     */
    public short compareTo(short scalingLow, short unit) 
        throws DateTimeException {

        return (short) Long.signum(Long.compare(get(), Math.multiplyExact(scalingLow, micros(unit))));
    }

    /**
     * Subtracts another duration from this one.
     *
     * @param other the duration to subtract.
     *
     * @throws ArithmeticException if the subtraction overflows.
     * @return This <code>TimeDuration</code> instance.
     */
    public TimeDuration minus(TimeDuration other) 
        throws ArithmeticException{

        // set() runs only after the exact operation succeeds, so an overflow leaves the stored
        // duration unchanged.
        return set(Math.subtractExact(get(), other.get()));
    }

    /**
     * Subtracts a duration given as value and unit from this one.
     *
     * @param scaling the duration value.
     * @param unit the unit of the value.
     *
     * @return This <code>TimeDuration</code> instance.
     * @throws DateTimeException if a parameter is not valid.
     * @throws ArithmeticException if the subtraction overflows.
     */
    public TimeDuration minus(short scaling, short unit) 
        throws DateTimeException, ArithmeticException{

        return set(Math.subtractExact(get(), Math.multiplyExact(scaling, micros(unit))));
    }

    /**
     * Adds another duration to this one.
     *
     * @param other the duration to add.
     *
     * @return This <code>TimeDuration</code> instance.
     * @throws ArithmeticException if the addition overflows.
     */
    public TimeDuration plus(TimeDuration other) throws ArithmeticException {

        return set(Math.addExact(get(), other.get()));
    }

    /**
     * Adds a duration given as value and unit to this one.
     *
     * @param scaling the duration value.
     * @param unit the unit of the value.
     *
     * @return This <code>TimeDuration</code> instance.
     * @throws DateTimeException if a parameter is not valid.
     * @throws ArithmeticException if the addition overflows.
     */
    public TimeDuration plus(short scaling, short unit) 
        throws DateTimeException, ArithmeticException {

        return set(Math.addExact(get(), Math.multiplyExact(scaling, micros(unit))));
    }

    /**
     * Sets the duration from a byte array.
     *
     * @param bcd the source array.
     * @param bcdOff the offset in the source array.
     * @param bcdLen the length of the data.
     * @param unit the unit of the data.
     *
     * @return This <code>TimeDuration</code> instance.
     * @throws DateTimeException if a parameter is not valid.
     * @throws ArithmeticException if the value cannot be represented.
     */
    public TimeDuration set(byte[] bcd, short bcdOff, short bcdLen,
                            short unit) 
        throws DateTimeException, ArithmeticException {
        // The unit is checked before any digit is read, so a bad unit throws even when bcdLen is
        // 0. A length of 0 yields a zero duration.
        long unitMicros = micros(unit);
        if (bcdLen < 0) {
            DateTimeException.throwIt(DateTimeException.INVALID_VALUE);
        }
        long count = 0;
        for (int i = 0; i < bcdLen * 2; i++) {
            // The high nibble comes first. The mask removes the sign extension of the byte, so
            // 0x95 gives digits 9 and 5.
            int digit = (bcd[bcdOff + i / 2] >> (i % 2 == 0 ? 4 : 0)) & 0x0F;
            if (digit > 9) {
                // Nothing has been stored yet, so a nibble from A to F leaves the duration
                // unchanged.
                DateTimeException.throwIt(DateTimeException.INVALID_VALUE);
            }
            // More digits than a long can hold throws ArithmeticException.
            count = Math.addExact(Math.multiplyExact(count, 10), digit);
        }
        // For example, 0x01 0x25 in MINUTES gives 125 * 60000000 = 7500000000 microseconds.
        return set(Math.multiplyExact(count, unitMicros));
    }

    /**
     * Writes the duration into a byte array.
     *
     * @param bcd the destination array.
     * @param bcdOff the offset in the destination array.
     * @param bcdLen the available length.
     * @param unit the unit of the output.
     *
     * @throws DateTimeException if a parameter is not valid.
     * @return the byte length of the dump.
     */
    public short toBytes(byte[] bcd, short bcdOff, short bcdLen, short unit) 
	    throws DateTimeException {
        String digits = digits(unit);
        // The length is checked before writing, so a buffer that is too short is left untouched.
        if (bcdLen < digits.length() / 2) {
            DateTimeException.throwIt(DateTimeException.INVALID_VALUE);
        }
        for (int i = 0; i < digits.length(); i += 2) {
            bcd[bcdOff + i / 2] = (byte) (((digits.charAt(i) - '0') << 4) | (digits.charAt(i + 1) - '0'));
        }
        // -125 and +125 minutes write the same bytes, because only the magnitude is encoded.
        return (short) (digits.length() / 2);
    }

    /**
     * @param unit the unit of the output.
     *
     * @return the byte length of the dump.
     */
    public short getByteLength(short unit) throws DateTimeException {

        // This is the same length toBytes returns, so a caller can size its buffer first.
        return (short) (digits(unit).length() / 2);
    }

}
