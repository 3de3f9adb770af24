/*
 * Diffie-Hellman public key: the DH domain values plus the public value Y.
 */
package javacard.security;

public interface DHPublicKey extends PublicKey, DHKey {
    void setY(byte[] buffer, short bOff, short bLen) throws CryptoException;

    short getY(byte[] buffer, short bOff);
}
