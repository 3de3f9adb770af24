package lorvozo.security.derivation;

import javacard.security.AlgorithmParameterSpec;
import javacard.security.SecretKey;

/**
 *  <p>
 *  The KDFCounterModeSpec interface specifies the input parameters of the Key Derivation
 *  KDF algorithm ALG_KDF_COUNTER_MODE.
 *
 * @see DerivationFunction
 *
 */
public interface KDFCounterModeSpec extends AlgorithmParameterSpec {

    /**
     * @return the algorithm
     */
    public byte getAlgorithm();
    
    /**
     * @return the secret key used as input for the KDF
     */
    public SecretKey getSecret();
    
    /**
     * @return the input data placed before the counter
     */
    public byte[] getInputDataBeforeCounter();
    
    /**
     * @return the input data placed after the counter
     */
    public byte[] getInputDataAfterCounter();
    
    /**
     * @return Output length
     */
    public short getOutputLength();
    
    /**
     * @return Counter size
     */
    public short getCounterLength();
}
