/*
 * SM2 key agreement parameters: both party IDs, the role, a length, the ephemeral keys and the
 * confirmation value.
 */
package javacard.security;

public interface SM2KeyAgreementParameterSpec extends AlgorithmParameterSpec {
    byte[] getInitiatorID();

    byte[] getResponderID();

    boolean isInitiator();

    short getLength();

    XECPrivateKey getEphemeralPrivateKey();

    byte[] getEphemeralPublicKey();

    byte[] getConfirmationValue();
}
