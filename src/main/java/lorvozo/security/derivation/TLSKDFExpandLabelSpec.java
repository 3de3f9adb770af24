package lorvozo.security.derivation;

import javacard.security.AlgorithmParameterSpec;

/**
 * <p>
 * The TLSKDFExpandLabelSpec interface specifies the required
 * algorithms parameters. This was designed to be used with
 * TLS 1.3 after "HKDF-Expand-Label(secret,label,context,length)".
 *
 * @see DerivationFunction#ALG_HKDF_EXPAND_LABEL_TLS13
 *
 */
public interface TLSKDFExpandLabelSpec extends AlgorithmParameterSpec {
    
    /**
     * Default prefix used with TLS1.3
     */
    public static final short LABEL_PREFIX_TLS13 = (short)0x0001;
    /**
     * Default prefix used with DTLS1.3
     */
    public static final short LABEL_PREFIX_DTLS13 = (short)0x0002;
    
    public byte getAlgorithm();
    
    public byte[] getSecret();

    /**
     * @return currently supported prefix constants defined in this class.
     */
    public short getLabelPrefix();
    
    public byte[] getLabel();
    
    public byte[] getContext();
    
    /**
     * @return Length parameter
     */
    public short getOutputLength();
}
