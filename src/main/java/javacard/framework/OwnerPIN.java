package javacard.framework;

import lorvozo.security.SensitiveResult;

/**
 * The <code>OwnerPIN</code> class is the owner's PIN: the PIN value, a try counter that blocks
 * the PIN once the try limit of failed checks is reached, and a validated flag that a card reset
 * clears.
 */
public class OwnerPIN implements PIN {
    private final byte[] pin;
    private final boolean[] validated = JCSystem.makeTransientBooleanArray((short) 1, JCSystem.CLEAR_ON_RESET);
    private byte pinLength;
    byte tryLimit;
    byte triesLeft;

    /**
     * Constructs an <code>OwnerPIN</code> with no PIN value.
     *
     * @param tryLimit the maximum number of times an incorrect PIN can be presented
     * @param maxPINSize the maximum length of the PIN
     * @throws PINException <code>ILLEGAL_VALUE</code> if either parameter is less than 1
     */
    public OwnerPIN(byte tryLimit, byte maxPINSize) throws PINException {
        if (tryLimit < 1 || maxPINSize < 1) {
            PINException.throwIt(PINException.ILLEGAL_VALUE);
        }
        this.tryLimit = tryLimit;
        this.triesLeft = tryLimit;
        this.pin = new byte[maxPINSize];
    }

    /**
     * Compares <code>pin</code> against the PIN value. With tries remaining, a match sets the
     * validated flag and restores the try counter, and a miss spends a try.
     *
     * @return true if the PIN matched
     */
    @Override
    public boolean check(byte[] pin, short offset, byte length) throws ArrayIndexOutOfBoundsException, NullPointerException {
        SensitiveResult.reset();
        if (triesLeft == 0) {
            validated[0] = false;
            return SensitiveResult.store(false);
        }
        triesLeft--;
        return SensitiveResult.store(match(pin, offset, length));
    }

    /**
     * Compares <code>pin</code> against the PIN value; a match sets the validated flag and
     * restores the try counter, a miss clears the validated flag.
     */
    final boolean match(byte[] pin, short offset, byte length) {
        validated[0] = false;
        if (length != pinLength || Util.arrayCompare(pin, offset, this.pin, (short) 0, length) != 0) {
            return false;
        }
        triesLeft = tryLimit;
        validated[0] = true;
        return true;
    }

    @Override
    public byte getTriesRemaining() {
        return (byte) SensitiveResult.store(triesLeft);
    }

    @Override
    public boolean isValidated() {
        return SensitiveResult.store(validated[0]);
    }

    /**
     * Resets a validated PIN to unvalidated, with its try counter restored.
     */
    @Override
    public void reset() {
        if (validated[0]) {
            resetAndUnblock();
        }
    }

    /**
     * Sets a new PIN value, restores the try counter and clears the validated flag. The update
     * is not subject to a transaction in progress: an abort leaves the new PIN whole.
     *
     * @throws PINException <code>ILLEGAL_VALUE</code> if the PIN is longer than the maximum PIN size
     */
    public void update(byte[] pin, short offset, byte length) throws PINException {
        if (length > this.pin.length) {
            PINException.throwIt(PINException.ILLEGAL_VALUE);
        }
        Util.arrayCopyNonAtomic(pin, offset, this.pin, (short) 0, length);
        pinLength = length;
        resetAndUnblock();
    }

    /**
     * Restores the try counter to the try limit and clears the validated flag.
     */
    public void resetAndUnblock() {
        triesLeft = tryLimit;
        validated[0] = false;
    }
}
