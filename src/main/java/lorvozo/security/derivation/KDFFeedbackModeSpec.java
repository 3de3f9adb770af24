package lorvozo.security.derivation;

import javacard.security.AlgorithmParameterSpec;
import javacard.security.SecretKey;

/**
 *  <p>
 *  The KDFFeedbackModeSpec interface specifies the input parameters of the Key Derivation
 *  KDF algorithm ALG_KDF_FEEDBACK_MODE.
 *
 * @see DerivationFunction
 *
 */
public interface KDFFeedbackModeSpec extends AlgorithmParameterSpec {
    /**
     * @return the algorithm
     */
    public byte getAlgorithm();

    /**
     * @return the secret key used as input for the KDF
     */
    public SecretKey getSecret();

    /**
     * @return the input data for the KDF
     */
    public byte[] getInputData();
    
    /**
     * @return the IV used at the first round
     */
    public byte[] getIV();
    
    /**
     * @return Output data length
     */
    public short getOutputLength();
    
    /**
     * @return Counter size 
     */
    public short getCounterLength();
                  
}
