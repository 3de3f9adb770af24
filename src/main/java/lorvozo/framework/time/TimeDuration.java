package lorvozo.framework.time;

import javacard.framework.SystemException;

/**
 * A signed time duration.
 */

public final class TimeDuration {

    public static final short MICROS = 0x02;
    public static final short MILLIS = 0x03;
    public static final short SECONDS = 0x04;
    public static final short MINUTES = 0x05;
    public static final short HOURS = 0x06;
    public static final short DAYS = 0x07;

    private TimeDuration(byte[] scalings) {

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

        return null;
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

        return null;
    }

    /**
     * @return the memory type of the repository
     */
    public byte getMemoryType() {

        return 0x00;
    }

    /**
     * @return true if the duration is negative. false if the
     * duration is not negative.
     */
    public boolean isNegative() {

        return false;
    }

    /**
     * Makes the duration non-negative.
     *
     * @throws ArithmeticException if the result cannot be represented.
     *
     * @return This <code>TimeDuration</code> instance.
     */
    public TimeDuration abs() throws ArithmeticException{

        return null;
    }

    /**
     * Negates the duration.
     *
     * @throws ArithmeticException if the result cannot be represented.
     *
     * @return This <code>TimeDuration</code> instance.
     */
    public TimeDuration neg() throws ArithmeticException {

        return null;
    }

    /**
     * Resets the duration.
     *
     * @return This <code>TimeDuration</code> instance.
     */
    public TimeDuration reset() {

        return null;
    }

    /**
     * Compares this duration with another one.
     *
     * @param other the duration to compare with.
     * @return a signed comparison result.
     */
    public short compareTo(TimeDuration other) {

        return 0x00;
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

        return 0x00;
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

        return null;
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

        return null;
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

        return null;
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

        return null;
    }

    /**
     * Sets the duration from a byte array.
     *
     * @param bcd the source array.
     * @param bcdOff the offset in the source array.
     * @param bcdLen the length of the data.
     * @param durationMask the unit of the data.
     *
     * @return This <code>TimeDuration</code> instance.
     * @throws DateTimeException if a parameter is not valid.
     * @throws ArithmeticException if the value cannot be represented.
     */
    public TimeDuration set(byte[] bcd, short bcdOff, short bcdLen,
                            short durationMask) 
        throws DateTimeException, ArithmeticException {

        return null;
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

        return 0x00;
    }

    /**
     * @param unit the unit of the output.
     *
     * @return the byte length of the dump.
     */
    public short getByteLength(short unit) throws DateTimeException {

        return 0x00;
    }

}
