/*
 * Owner PIN interface that adds update and the reading and setting of the try limit and the tries
 * remaining.
 */
package javacard.framework;

public interface OwnerPINx extends PIN {

    void update(byte[] pin, short offset, byte length) throws PINException;

    byte getTryLimit();

    void setTryLimit(byte tryLimit);

    void setTriesRemaining(byte triesRemaining);
}
