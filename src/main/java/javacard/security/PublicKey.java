package javacard.security;

/**
 * The <code>PublicKey</code> interface is the base interface of public keys.
 */
public interface PublicKey extends Key {
    /** An elliptic-curve key on a named Weierstrass curve. */
    byte ALG_EC = 1;
    /** An Edwards or Montgomery curve key (Ed25519, Ed448, X25519, X448). */
    byte ALG_XEC = 2;
}
