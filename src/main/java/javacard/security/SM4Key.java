/*
 * SM4 secret key set from an offset without a length argument and read into a buffer.
 */
package javacard.security;

public interface SM4Key extends SecretKey {
    void setKey(byte[] keyData, short kOff) throws CryptoException, NullPointerException, ArrayIndexOutOfBoundsException;

    byte getKey(byte[] buffer, short offset);
}
