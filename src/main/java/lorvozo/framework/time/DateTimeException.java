package lorvozo.framework.time;

import javacard.framework.CardRuntimeException;

/**
 * A <code>DateTimeException</code> signals an illegal time access or calculation.
 */
public class DateTimeException extends CardRuntimeException {

    /**
     * Is raised when a value was simply ill-formed.
     */
    public static final short INVALID_VALUE = 0x01;
    /**
     * Is raised when there is an enumeration value inconsistency.
     */
    public static final short INVALID_UNIT = 0x02;

    /**
     * Constructs a <code>DateTimeException</code> instance with the specified
     * reason.
     *
     * @param reason the reason for the exception
     */
    public DateTimeException(short reason) {

        super(reason);
    }

    /**
     * @param reason the reason for the exception
     */
    public static void throwIt(short reason) throws DateTimeException {
        throw new DateTimeException(reason);


    }
}
