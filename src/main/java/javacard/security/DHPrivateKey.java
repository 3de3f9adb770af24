/*
 * Diffie-Hellman private key: the DH domain values plus the private value X.
 */
package javacard.security;

public interface DHPrivateKey extends PrivateKey, DHKey {
    void setX(byte[] buffer, short bOff, short bLen) throws CryptoException;

    short getX(byte[] buffer, short bOff);
}
