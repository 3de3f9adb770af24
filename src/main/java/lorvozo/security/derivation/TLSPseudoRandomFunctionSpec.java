package lorvozo.security.derivation;

import javacard.security.AlgorithmParameterSpec;
import javacard.security.SecretKey;

/**
 * <p>
 * The TLSPseudoRandomFunctionSpec interface specifies the TLS pseudo random function
 * algorithm parameters.
 *
 * @see DerivationFunction#ALG_PRF_TLS11
 * @see DerivationFunction#ALG_PRF_TLS12
 *
 */
public interface TLSPseudoRandomFunctionSpec extends AlgorithmParameterSpec {
    
    /**
     * The PreMasterSecret
     * @return PMS secret value.
     */
    public SecretKey getSecret();
    
    public byte [] getSeed();
}
