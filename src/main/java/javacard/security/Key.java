package javacard.security;

/**
 * The <code>Key</code> interface is the base interface of all keys.
 */
public interface Key {

    /**
     * @return true if the key has been initialized
     */
    boolean isInitialized();

    /**
     * @return the key size in bits
     */
    short getSize();
}
