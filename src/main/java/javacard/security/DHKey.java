/*
 * Diffie-Hellman key interface that sets and gets the P, Q and G domain values through byte
 * buffers.
 */
package javacard.security;

public interface DHKey {
    void setP(byte[] buffer, short bOff, short bLen) throws CryptoException;

    void setQ(byte[] buffer, short bOff, short bLen) throws CryptoException;

    void setG(byte[] buffer, short bOff, short bLen) throws CryptoException;

    short getP(byte[] buffer, short bOff);

    short getQ(byte[] buffer, short bOff);

    short getG(byte[] buffer, short bOff);
}
