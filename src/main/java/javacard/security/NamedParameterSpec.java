package javacard.security;

public class NamedParameterSpec implements AlgorithmParameterSpec {
    public static final short ED25519 = 0x0101;
    public static final short ED448 = 0x0202;
    public static final short X25519 = 0x0103;
    public static final short X448 = 0x0204;
    public static final short FRP256V1 = 0x0401;
    public static final short SM2 = 0x0300;
    public static final short SECP192R1 = 0x1001;
    public static final short SECP224R1 = 0x1002;
    public static final short SECP256R1 = 0x1003;
    public static final short SECP384R1 = 0x1004;
    public static final short SECP521R1 = 0x1005;
    public static final short BRAINPOOLP192R1 = 0x2003;
    public static final short BRAINPOOLP192T1 = 0x2004;
    public static final short BRAINPOOLP224R1 = 0x2005;
    public static final short BRAINPOOLP224T1 = 0x2006;
    public static final short BRAINPOOLP256R1 = 0x2007;
    public static final short BRAINPOOLP256T1 = 0x2008;
    public static final short BRAINPOOLP320R1 = 0x2009;
    public static final short BRAINPOOLP320T1 = 0x200A;
    public static final short BRAINPOOLP384R1 = 0x200B;
    public static final short BRAINPOOLP384T1 = 0x200C;
    public static final short BRAINPOOLP512R1 = 0x200D;
    public static final short BRAINPOOLP512T1 = 0x200E;

    private NamedParameterSpec(short name) {
    }

    public static final NamedParameterSpec getInstance(short name) throws CryptoException {
        return null;
    }

    public final short getName() {
        return 0;
    }
}
