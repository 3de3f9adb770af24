package lorvozo.security.derivation;

import javacard.security.AlgorithmParameterSpec;

/**
 * The KDFAnsiX963Spec interface specifies the required ANSI X9.63 KDF algorithm parameters
 * which can be used in DerivationFunction instance.
 *
 * @see DerivationFunction
 *
 */
public interface KDFAnsiX963Spec extends AlgorithmParameterSpec {

    public byte getAlgorithm();

    /**
     * Returns the secret to use as input for the KDF.
     *
     * @return secret parameter
     */
    public byte[] getSecret();

    /** Returns the information shared with the channel partner.
     *
     * @return shared information
     */
    public byte[] getSharedInfo();
    
    public short getOutputLength();
}
