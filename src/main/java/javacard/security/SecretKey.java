package javacard.security;

/**
 * The <code>SecretKey</code> interface is the base interface of symmetric keys.
 */
public interface SecretKey extends Key {
}
