package lorvozo.security.derivation;

import javacard.security.AlgorithmParameterSpec;

/**
 * The KDFHmacSpec interface specifies the HMAC based key derivation
 * parameters, as used by the algorithm defined in RFC 5869.
 */
public interface KDFHmacSpec extends AlgorithmParameterSpec {

    public byte getAlgorithm();
    public byte[] getSecret();
    public byte[] getInfo();
    public byte[] getSalt();

    /**
     * Returns defined output length of this instance.
     *
     * @return Output length
     */
    public short getOutputLength();
}
