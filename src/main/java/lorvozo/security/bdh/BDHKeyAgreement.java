package lorvozo.security.bdh;

/**
 * A <code>BDHKeyAgreement</code> interface provides an access to the Bilinear
 * Diffie-Hellman algorithm for generating a shared secret. An example key
 * agreement algorithm is known as
 * "ID-Based Tripartite Diffie-Hellman Key Agreement Scheme".
 * In this particular case three parties see the same shared secret.
 *
 * @see javacard.security.KeyAgreement
 */
public interface BDHKeyAgreement {

   /**
     * Generates a Bilinear Diffie-Hellman (BDH) pairing secret using
     * the <code>KeyAgreement.ALG_EC_BDH_BT</code> or
     * <code>KeyAgreement.ALG_EC_BDH_BC_BT</code> or
     * <code>KeyAgreement.ALG_EC_DBDH_BC_BT</code> algorithm.
     *
     * @param publicData the input G1 or G2 public point W specified as a
     *  byte array. The public data is a concatenated pair of encoded X and Y
     *  coordinates (i.e. W).
     * @param offset the starting offset in <code>publicData</code>.
     * @param length the byte length of the input G1 or G2 public point W.
     * @param publicKey the input P or Q public point V. Must not be null.
     * @param pubKeyOff the start offset of the public point V.
     * @param secondPublicKey the second input public point. Must not be null.
     * @param secondPubKeyOff the start offset of the second public point.
     * @param secret the output buffer to hold the generated
     * secret bytes (pairing secret) can be same as <code>publicData</code>.
     * @param secOff is the starting offset inside the <code>secret</code>
     * byte array where the actual key material bytes will be written.
     *        The secret length is limited to maximum 255 bytes.
     * @return the length of the generated secret G_T.
     *
     * @throws CryptoException with the following reasons:
     *         <code>CryptoException.ILLEGAL_USE</code> if the input public
     *         points do not match the correct used key agreement
     *         algorithm and its corresponding padding scheme.
     *         <code>CryptoException.UNINITIALIZED_KEY</code> if input public points
     *         represent points not on valid BDH Standard Curve.
     *         <code>CryptoException.ILLEGAL_VALUE</code> if input public points
     *         have duplicates.
     */
    public short generateSecret(
       byte[] publicData,
       short offset,
       short length,
       byte[] publicKey,
       short pubKeyOff,
       byte[] secondPublicKey,
       short secondPubKeyOff,
       byte[] secret,
       short secOff);
}
