package lorvozo.security.derivation;

import javacard.security.AlgorithmParameterSpec;

/**
 * <p>
 * The KDFIcaoMrtdSpec interface specifies the required ICAO 9303 key derivation algorithm
 * parameters including secret materials.
 *
 * @see DerivationFunction
 *
 */
public interface KDFIcaoMrtdSpec  extends AlgorithmParameterSpec{
    
    public byte getAlgorithm();
    
    public byte[] getSecret();
    
    public byte[] getCounter();

}
