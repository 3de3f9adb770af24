package javacard.security;

/**
 * The <code>PrivateKey</code> interface is the base interface of private keys.
 */
public interface PrivateKey extends Key {
}
