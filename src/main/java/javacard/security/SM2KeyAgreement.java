/*
 * Performs the SM2 key exchange through Bouncy Castle's SM2KeyExchange. init checks the static key
 * and the parameter spec, then sets up the exchange with this side's static and ephemeral private
 * keys and its own identity. generateSecret builds the peer's static and ephemeral public keys
 * with the peer's identity and asks for a key of spec.getLength() bytes. Under ALG_SM2 only the
 * key is written; under any other code the confirmation path writes the key followed by this
 * side's confirmation value. Both methods share the spec and exchange set by init, so init must
 * come first.
 */
package javacard.security;

import java.math.BigInteger;
import java.util.Arrays;
import org.bouncycastle.crypto.agreement.SM2KeyExchange;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithID;
import org.bouncycastle.crypto.params.SM2KeyExchangePrivateParameters;
import org.bouncycastle.crypto.params.SM2KeyExchangePublicParameters;

/**
 * The SM2 key exchange of GB/T 32918.3, with or without key confirmation.
 */
final class SM2KeyAgreement extends KeyAgreement {
    private final byte algorithm;
    private ECDomainParameters curve;
    private SM2KeyExchange exchange;
    private SM2KeyAgreementParameterSpec spec;

    SM2KeyAgreement(byte algorithm) {
        this.algorithm = algorithm;
    }

    @Override
    public void init(PrivateKey privkey) throws CryptoException {
        // A null spec fails the instanceof test in the two-argument init, so a call through this
        // overload never completes initialization.
        init(privkey, null);
    }

    /**
     * @throws CryptoException <code>ILLEGAL_VALUE</code> if the key is not an SM2 key, or the spec
     *         is not an <code>SM2KeyAgreementParameterSpec</code>
     */
    @Override
    public void init(PrivateKey privkey, AlgorithmParameterSpec spec) throws CryptoException {
        XECPrivateKey key = checkKey(privkey, XECPrivateKey.class);
        // The name is compared with ==, so it must be identical to NamedParameterSpec.SM2.
        if (key.getParams().getName() != NamedParameterSpec.SM2 || !(spec instanceof SM2KeyAgreementParameterSpec)) {
            CryptoException.throwIt(CryptoException.ILLEGAL_VALUE);
        }
        this.spec = (SM2KeyAgreementParameterSpec) spec;
        // The ephemeral private key comes from the spec and must also be an XECPrivateKey; both
        // private keys are read on the static key's curve.
        XECPrivateKey ephemeral = checkKey(this.spec.getEphemeralPrivateKey(), XECPrivateKey.class);
        curve = curve(key);
        exchange = new SM2KeyExchange();
        exchange.init(new ParametersWithID(new SM2KeyExchangePrivateParameters(this.spec.isInitiator(),
                new ECPrivateKeyParameters(new BigInteger(1, encoded(key)), curve),
                new ECPrivateKeyParameters(new BigInteger(1, encoded(ephemeral)), curve)), ownID()));
    }

    private byte[] ownID() {
        // Each side identifies itself with its own role's ID; generateSecret gives the peer the
        // other role's ID.
        return spec.isInitiator() ? spec.getInitiatorID() : spec.getResponderID();
    }

    @Override
    public byte getAlgorithm() {
        return algorithm;
    }

    /**
     * Writes the agreed key, then with confirmation this side's confirmation value.
     *
     * @throws CryptoException <code>ILLEGAL_VALUE</code> if the initiator finds the responder's
     *         confirmation value wrong or missing, or the responder finds the initiator's one wrong
     */
    @Override
    public short generateSecret(byte[] publickey, short publicOffset, short publicLength, byte[] secret, short secretOffset) throws CryptoException {
        if (exchange == null) {
            CryptoException.throwIt(CryptoException.INVALID_INIT);
        }
        // The peer's static public key comes from the arguments, but its ephemeral public key
        // comes from the spec.
        byte[] ephemeral = spec.getEphemeralPublicKey();
        ParametersWithID peer = new ParametersWithID(new SM2KeyExchangePublicParameters(
                new ECPublicKeyParameters(point(curve, publickey, publicOffset, publicLength), curve),
                new ECPublicKeyParameters(point(curve, ephemeral, 0, ephemeral.length), curve)),
                spec.isInitiator() ? spec.getResponderID() : spec.getInitiatorID());
        // The spec gives a length in bytes and the exchange takes bits, e.g. 16 bytes become 128.
        int bits = spec.getLength() * 8;
        if (algorithm == ALG_SM2) {
            return write(exchange.calculateKey(bits, peer), secret, secretOffset);
        }
        byte[] expected = spec.getConfirmationValue();
        byte[][] results;
        try {
            // Any IllegalStateException or IllegalArgumentException from the exchange, such as a
            // confirmation failure seen by the initiator, is reported as ILLEGAL_VALUE.
            results = exchange.calculateKeyWithConfirmation(bits, expected, peer);
        } catch (IllegalStateException | IllegalArgumentException e) {
            throw new CryptoException(CryptoException.ILLEGAL_VALUE);
        }
        // The responder compares the initiator's supplied value with the third result here, and
        // only when one was given; a null expected value skips the comparison.
        if (!spec.isInitiator() && expected != null && !Arrays.equals(expected, results[2])) {
            CryptoException.throwIt(CryptoException.ILLEGAL_VALUE);
        }
        // The key goes first and the confirmation value right after it, so the return is both
        // lengths added, e.g. 16 + 32 = 48.
        short length = write(results[0], secret, secretOffset);
        return (short) (length + write(results[1], secret, (short) (secretOffset + length)));
    }
}
