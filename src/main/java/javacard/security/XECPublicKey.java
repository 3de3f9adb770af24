/*
 * Public key on a named curve, combining the XEC key methods with PublicKey.
 */
package javacard.security;

public interface XECPublicKey extends XECKey, PublicKey {
}
