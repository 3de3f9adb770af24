/*
 * Owner PIN interface whose try is spent by decrementTriesRemaining before check is called.
 */
package javacard.framework;

public interface OwnerPINxWithPredecrement extends OwnerPINx {

    byte decrementTriesRemaining();

    @Override
    boolean check(byte[] pin, short offset, byte length) throws PINException, ArrayIndexOutOfBoundsException, NullPointerException;
}
