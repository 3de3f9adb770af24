/*
 * Marker interface shared by algorithm parameter specs such as NamedParameterSpec.
 */
package javacard.security;

public interface AlgorithmParameterSpec {
}
