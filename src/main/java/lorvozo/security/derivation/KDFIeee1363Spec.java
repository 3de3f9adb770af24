package lorvozo.security.derivation;

import javacard.security.AlgorithmParameterSpec;

/**
 * <p>
 * The KDFIeee1363Spec interface specifies the required parameters of the IEEE 1363
 * key derivation algorithm.
 *
 * @see DerivationFunction
 *
 */
public interface KDFIeee1363Spec extends AlgorithmParameterSpec {
    
    public byte getAlgorithm();

    /**
     * @return the shared secret
     */
    public byte[] getSecret();
    
    /**
     * @return the key derivation parameters
     */
    public byte[] getParameters();
   
}
