/*
 * Secret key whose value is set from a byte range of given length and read into a buffer.
 */
package javacard.security;

public interface GenericSecretKey extends SecretKey {
    void setKey(byte[] keyData, short kOff, short kLen) throws CryptoException, NullPointerException, ArrayIndexOutOfBoundsException;

    short getKey(byte[] buffer, short offset);
}
