/*
 * Named elliptic-curve parameter spec in which each public constant identifies a curve and a
 * static table maps it to that curve's standard name. getInstance accepts only constants in the
 * table and returns one shared instance per constant, created on first request. getName returns
 * the constant and toString the name.
 */
package javacard.security;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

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

    /** The standard name of each named curve, as BouncyCastle's curve tables know it. */
    private static final Map<Short, String> CURVE_NAMES = new HashMap<>();
    /**
     * Cache of created instances; ConcurrentHashMap lets concurrent getInstance calls end up
     * sharing one instance per constant.
     */
    private static final Map<Short, NamedParameterSpec> INSTANCES = new ConcurrentHashMap<>();

    static {
        // names and constants are parallel arrays, so entry i of each must describe the same
        // curve; a names array shorter than constants makes class initialization fail.
        String[] names = {"Ed25519", "Ed448", "X25519", "X448", "FRP256v1", "sm2p256v1", "secp192r1", "secp224r1",
            "secp256r1", "secp384r1", "secp521r1", "brainpoolP192r1", "brainpoolP192t1", "brainpoolP224r1",
            "brainpoolP224t1", "brainpoolP256r1", "brainpoolP256t1", "brainpoolP320r1", "brainpoolP320t1",
            "brainpoolP384r1", "brainpoolP384t1", "brainpoolP512r1", "brainpoolP512t1"};
        short[] constants = {ED25519, ED448, X25519, X448, FRP256V1, SM2, SECP192R1, SECP224R1, SECP256R1,
            SECP384R1, SECP521R1, BRAINPOOLP192R1, BRAINPOOLP192T1, BRAINPOOLP224R1, BRAINPOOLP224T1,
            BRAINPOOLP256R1, BRAINPOOLP256T1, BRAINPOOLP320R1, BRAINPOOLP320T1, BRAINPOOLP384R1,
            BRAINPOOLP384T1, BRAINPOOLP512R1, BRAINPOOLP512T1};
        for (int i = 0; i < constants.length; i++) {
            // The map is filled only here and only read afterwards.
            CURVE_NAMES.put(constants[i], names[i]);
        }
    }

    private final short name;

    private NamedParameterSpec(short name) {
        this.name = name;
    }

    public static final NamedParameterSpec getInstance(short name) throws CryptoException {
        // Unknown constants throw ILLEGAL_VALUE before any instance is cached.
        if (!CURVE_NAMES.containsKey(name)) {
            CryptoException.throwIt(CryptoException.ILLEGAL_VALUE);
        }
        // The constructor is private, so repeated calls with one constant return the same object
        // and instances can be compared with ==.
        return INSTANCES.computeIfAbsent(name, NamedParameterSpec::new);
    }

    public final short getName() {
        return name;
    }

    /**
     * @return the curve's standard name, such as <code>secp256r1</code> or <code>Ed25519</code>
     */
    @Override
    public String toString() {
        // Never null, since every instance's constant passed the table check in getInstance.
        return CURVE_NAMES.get(name);
    }
}
