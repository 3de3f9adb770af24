package javacard.framework;

/**
 * The <code>PIN</code> interface holds a PIN with its try counter and validated flag.
 */
public interface PIN {

    /**
     * Compares <code>pin</code> against the PIN value.
     *
     * @return true if the PIN matched
     */
    boolean check(byte[] pin, short offset, byte length) throws ArrayIndexOutOfBoundsException, NullPointerException;

    /**
     * @return the number of tries remaining before the PIN is blocked
     */
    byte getTriesRemaining();

    /**
     * @return true if a valid PIN has been presented since the last card reset or reset call
     */
    boolean isValidated();

    /**
     * Resets the validated flag if it is set.
     */
    void reset();
}
