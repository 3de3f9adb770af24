/*
 * Private key on a named curve, combining the XEC key methods with PrivateKey.
 */
package javacard.security;

public interface XECPrivateKey extends XECKey, PrivateKey {
}
