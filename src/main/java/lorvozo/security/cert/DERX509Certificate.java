/*
 * Parses a DER X.509 certificate with Bouncy Castle and exposes it through the X509Certificate
 * interface. The constructor decodes the structure and keeps the to-be-signed part and the
 * signature algorithm and value. It also works out the subject key's named curve, then calls
 * report to drive the handler. Each standard field is offered to a FieldHandler and kept if
 * accepted, extensions go to an ExtensionHandler, and a KeyHandler supplies the key object that
 * the subject key bytes are loaded into. Later calls read this stored state, and verify checks the
 * signature over the to-be-signed DER with a caller's key.
 */
package lorvozo.security.cert;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;
import javacard.security.CryptoException;
import javacard.security.NamedParameterSpec;
import javacard.security.PublicKey;
import javacard.security.XECPublicKey;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x9.ECNamedCurveTable;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.Signer;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SHA384Digest;
import org.bouncycastle.crypto.digests.SHA512Digest;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.Ed25519PublicKeyParameters;
import org.bouncycastle.crypto.params.Ed448PublicKeyParameters;
import org.bouncycastle.crypto.signers.DSADigestSigner;
import org.bouncycastle.crypto.signers.ECDSASigner;
import org.bouncycastle.crypto.signers.Ed25519Signer;
import org.bouncycastle.crypto.signers.Ed448Signer;

/**
 * An X.509 certificate parsed from its DER encoding, with the fields that the parser handler kept.
 */
final class DERX509Certificate implements X509Certificate {
    /** The RFC 8410 arc of the Edwards and Montgomery curve algorithms, and its four OIDs. */
    private static final ASN1ObjectIdentifier ID_EDWARDS = new ASN1ObjectIdentifier("1.3.101");
    private static final ASN1ObjectIdentifier ID_X25519 = ID_EDWARDS.branch("110");
    private static final ASN1ObjectIdentifier ID_X448 = ID_EDWARDS.branch("111");
    private static final ASN1ObjectIdentifier ID_ED25519 = ID_EDWARDS.branch("112");
    private static final ASN1ObjectIdentifier ID_ED448 = ID_EDWARDS.branch("113");

    private final TBSCertificate tbs;
    private final AlgorithmIdentifier signatureAlgorithm;
    private final byte[] signature;
    /**
     * Maps a field id to its DER bytes, holding only fields that were present and, with a
     * FieldHandler, accepted; getField returns null for the rest.
     */
    private final Map<Short, byte[]> fields = new HashMap<>();
    /** The named curve of the subject public key, or null for a key algorithm without one. */
    private final ASN1ObjectIdentifier keyCurve;
    /**
     * Set only when report loads a key from a KeyHandler; otherwise it stays null.
     */
    private PublicKey publicKey;

    /**
     * Parses the certificate and tells the handler its fields, extensions and key.
     *
     * @throws CertificateException <code>INVALID_ENCODING</code> for bad DER, <code>MISSING_DATA</code>
     *         without the signature algorithm or value, <code>PARSER_HANDLER_EXCEPTION</code> if the
     *         handler throws, <code>PARSER_HANDLER_INVALID_KEY</code> if its key does not fit
     */
    DERX509Certificate(byte[] cert, short offset, short length, CertificateParser.ParserHandler handler) {
        ASN1Sequence sequence = null;
        try {
            // Only the given range is copied and parsed; any failure, including a range outside
            // the array or a non-sequence, becomes INVALID_ENCODING.
            sequence = ASN1Sequence.getInstance(ASN1Primitive.fromByteArray(Arrays.copyOfRange(cert, offset, offset + length)));
        } catch (IOException | RuntimeException e) {
            CertificateException.throwIt(CertificateException.INVALID_ENCODING);
        }
        if (sequence == null) {
            // empty input
            CertificateException.throwIt(CertificateException.INVALID_ENCODING);
        }
        // Fewer than three elements means the signature algorithm or value is absent, reported as
        // MISSING_DATA before the full structure check.
        if (sequence.size() < 3) {
            CertificateException.throwIt(CertificateException.MISSING_DATA);
        }
        org.bouncycastle.asn1.x509.Certificate certificate = null;
        try {
            certificate = org.bouncycastle.asn1.x509.Certificate.getInstance(sequence);
        } catch (RuntimeException e) {
            CertificateException.throwIt(CertificateException.INVALID_ENCODING);
        }
        tbs = certificate.getTBSCertificate();
        signatureAlgorithm = certificate.getSignatureAlgorithm();
        signature = certificate.getSignature().getOctets();
        AlgorithmIdentifier keyAlgorithm = tbs.getSubjectPublicKeyInfo().getAlgorithm();
        // For id-ecPublicKey the curve is the OID in the algorithm parameters; for other key
        // algorithms, such as the RFC 8410 ones, the algorithm OID itself names the curve.
        ASN1Encodable curve = keyAlgorithm.getAlgorithm().equals(X9ObjectIdentifiers.id_ecPublicKey)
                ? keyAlgorithm.getParameters() : keyAlgorithm.getAlgorithm();
        // keyCurve is kept only for an OID under the Edwards arc or one the named-curve table
        // knows; explicit curve parameters or any other algorithm OID leave it null.
        keyCurve = curve instanceof ASN1ObjectIdentifier && (((ASN1ObjectIdentifier) curve).on(ID_EDWARDS)
                || ECNamedCurveTable.getByOID((ASN1ObjectIdentifier) curve) != null) ? (ASN1ObjectIdentifier) curve : null;
        // report runs last because it reads tbs, signatureAlgorithm and keyCurve, which must
        // already be assigned.
        report(handler, certificate);
    }

    /**
     * Calls the handler.
     *
     * @throws CertificateException <code>PARSER_HANDLER_EXCEPTION</code> if the handler throws
     */
    private static <T> T call(Supplier<T> handlerCall) {
        try {
            // Any RuntimeException the handler throws is replaced by PARSER_HANDLER_EXCEPTION.
            return handlerCall.get();
        } catch (RuntimeException e) {
            throw new CertificateException(CertificateException.PARSER_HANDLER_EXCEPTION);
        }
    }

    /**
     * Tells the handler the fields, the extensions and the key, keeping the fields it accepts.
     */
    private void report(CertificateParser.ParserHandler handler, org.bouncycastle.asn1.x509.Certificate certificate) {
        // The two arrays are parallel, so values[i] is reported under ids[i]; getEndDate pairs
        // with FIELD_TBS_NOT_AFTER and getStartDate with FIELD_TBS_NOT_BEFORE.
        ASN1Encodable[] values = {tbs.getVersion(), tbs.getSerialNumber(), tbs.getSignature(), tbs.getIssuer(),
            tbs.getEndDate(), tbs.getStartDate(), tbs.getSubject(), tbs.getSubjectPublicKeyInfo(), tbs.getIssuerUniqueId(),
            tbs.getSubjectUniqueId(), tbs, signatureAlgorithm, certificate.getSignature()};
        short[] ids = {FIELD_TBS_VERSION, FIELD_TBS_SERIAL_NUMBER, FIELD_TBS_SIGNATURE_ALG, FIELD_TBS_ISSUER, FIELD_TBS_NOT_AFTER,
            FIELD_TBS_NOT_BEFORE, FIELD_TBS_SUBJECT, FIELD_TBS_PUBLIC_KEY_INFO, FIELD_TBS_ISSUER_UID, FIELD_TBS_SUBJECT_UID,
            FIELD_CERTIFICATE_TBS, FIELD_CERTIFICATE_SIGNATURE_ALG, FIELD_CERTIFICATE_SIGNATURE};
        for (int i = 0; i < values.length; i++) {
            short id = ids[i];
            // Absent optional parts, such as unique IDs, come back null and are neither reported
            // nor stored.
            byte[] value = values[i] == null ? null : der(values[i]);
            // Without a FieldHandler every present field is kept; with one, only those for which
            // onField returns true.
            if (value != null && (!(handler instanceof FieldHandler) || call(() -> ((FieldHandler) handler).onField(id, value)))) {
                fields.put(id, value);
            }
        }
        if (handler instanceof ExtensionHandler) {
            // Extension callbacks run inside call, so a throwing ExtensionHandler also surfaces as
            // PARSER_HANDLER_EXCEPTION.
            call(() -> {
                getExtensions((ExtensionHandler) handler);
                return null;
            });
        }
        // The KeyHandler is asked for a key only when the curve is known.
        if (handler instanceof CertificateParser.KeyHandler && keyCurve != null) {
            boolean edwards = keyCurve.on(ID_EDWARDS);
            X9ECParameters x9 = edwards ? null : ECNamedCurveTable.getByOID(keyCurve);
            // The 25519 curves report 255 bits and the other Edwards-arc curves 448; Weierstrass
            // curves report their field size, e.g. 256 for P-256.
            short bits = (short) (edwards ? (keyCurve.equals(ID_X25519) || keyCurve.equals(ID_ED25519) ? 255 : 448)
                    : x9.getCurve().getFieldSize());
            PublicKey key = call(() -> ((CertificateParser.KeyHandler) handler).onKey(edwards ? PublicKey.ALG_XEC : PublicKey.ALG_EC, bits));
            // The handler's key must be an XECPublicKey on exactly the certificate's curve; a null
            // key also fails the instanceof test.
            if (!(key instanceof XECPublicKey) || !keyCurve.equals(curveOf((XECPublicKey) key))) {
                CertificateException.throwIt(CertificateException.PARSER_HANDLER_INVALID_KEY);
            }
            // The BIT STRING contents are loaded unchanged, so the key's setEncoded must accept
            // them; any exception there becomes PARSER_HANDLER_INVALID_KEY.
            byte[] encoded = tbs.getSubjectPublicKeyInfo().getPublicKeyData().getOctets();
            try {
                ((XECPublicKey) key).setEncoded(encoded, (short) 0, (short) encoded.length);
            } catch (RuntimeException e) {
                CertificateException.throwIt(CertificateException.PARSER_HANDLER_INVALID_KEY);
            }
            // publicKey is set only after a successful load, so getPublicKey returns null when a
            // curve is known but no KeyHandler was given.
            publicKey = key;
        }
    }

    private static byte[] der(ASN1Encodable value) {
        try {
            // Stored fields and the signed bytes are the DER re-encoding of the parsed values.
            return value.toASN1Primitive().getEncoded(ASN1Encoding.DER);
        } catch (IOException e) {
            throw new CertificateException(CertificateException.INVALID_ENCODING);
        }
    }

    /**
     * @return the OID of the key's named curve, or null
     */
    private static ASN1ObjectIdentifier curveOf(XECPublicKey key) {
        switch (key.getParams().getName()) {
            case NamedParameterSpec.ED25519:
                return ID_ED25519;
            case NamedParameterSpec.ED448:
                return ID_ED448;
            case NamedParameterSpec.X25519:
                return ID_X25519;
            case NamedParameterSpec.X448:
                return ID_X448;
            default:
                // Other curves are looked up by the parameters' string form; a name the table does
                // not know yields null, which both report and verify reject.
                return ECNamedCurveTable.getOID(key.getParams().toString());
        }
    }

    /**
     * @return the content bytes of the OID's encoding
     */
    private static byte[] contents(ASN1ObjectIdentifier oid) {
        byte[] encoded = der(oid);
        return Arrays.copyOfRange(encoded, 2 + ((encoded[1] & 0x80) != 0 ? encoded[1] & 0x7F : 0), encoded.length);
    }

    @Override
    public short getType() {
        return CertificateParser.TYPE_X509_DER;
    }

    /**
     * @throws CryptoException <code>NO_SUCH_ALGORITHM</code> if the key algorithm has no named curve
     */
    @Override
    public PublicKey getPublicKey() throws CryptoException {
        // A key algorithm without a named curve throws here rather than returning null.
        if (keyCurve == null) {
            CryptoException.throwIt(CryptoException.NO_SUCH_ALGORITHM);
        }
        return publicKey;
    }

    /**
     * Verifies an ECDSA (SHA-256, SHA-384 or SHA-512) or EdDSA signature.
     *
     * @throws CryptoException <code>NO_SUCH_ALGORITHM</code> for another signature algorithm,
     *         <code>ILLEGAL_VALUE</code> for a key of another algorithm or curve,
     *         <code>INVALID_INIT</code> for a key not initialized
     */
    @Override
    public boolean verify(PublicKey key) throws CryptoException, CertificateException {
        ASN1ObjectIdentifier algorithm = signatureAlgorithm.getAlgorithm();
        // Only these five OIDs map to a signer; Ed448 is given an empty context.
        Signer signer = algorithm.equals(X9ObjectIdentifiers.ecdsa_with_SHA256) ? new DSADigestSigner(new ECDSASigner(), new SHA256Digest())
                : algorithm.equals(X9ObjectIdentifiers.ecdsa_with_SHA384) ? new DSADigestSigner(new ECDSASigner(), new SHA384Digest())
                : algorithm.equals(X9ObjectIdentifiers.ecdsa_with_SHA512) ? new DSADigestSigner(new ECDSASigner(), new SHA512Digest())
                : algorithm.equals(ID_ED25519) ? new Ed25519Signer()
                : algorithm.equals(ID_ED448) ? new Ed448Signer(new byte[0]) : null;
        if (signer == null) {
            CryptoException.throwIt(CryptoException.NO_SUCH_ALGORITHM);
        }
        if (!(key instanceof XECPublicKey)) {
            CryptoException.throwIt(CryptoException.ILLEGAL_VALUE);
        }
        if (!key.isInitialized()) {
            CryptoException.throwIt(CryptoException.INVALID_INIT);
        }
        XECPublicKey xecKey = (XECPublicKey) key;
        byte[] encoded = new byte[xecKey.getEncodingLength()];
        xecKey.getEncoded(encoded, (short) 0);
        ASN1ObjectIdentifier curve = curveOf(xecKey);
        boolean edwards = algorithm.on(ID_EDWARDS);
        // For EdDSA the key's curve OID must equal the signature OID, since the same OIDs name
        // both; for ECDSA any named curve outside the Edwards arc passes.
        if (curve == null || (edwards ? !algorithm.equals(curve) : curve.on(ID_EDWARDS))) {
            CryptoException.throwIt(CryptoException.ILLEGAL_VALUE);
        }
        CipherParameters parameters;
        try {
            // Decoding failures, such as a point off the curve or a raw key of the wrong length,
            // become ILLEGAL_VALUE.
            ECDomainParameters domain = edwards ? null : new ECDomainParameters(ECNamedCurveTable.getByOID(curve));
            parameters = edwards ? (algorithm.equals(ID_ED25519)
                    ? new Ed25519PublicKeyParameters(encoded) : new Ed448PublicKeyParameters(encoded))
                    : new ECPublicKeyParameters(domain.getCurve().decodePoint(encoded), domain);
        } catch (RuntimeException e) {
            throw new CryptoException(CryptoException.ILLEGAL_VALUE);
        }
        signer.init(false, parameters);
        // The signature is checked against the DER of the to-be-signed part as re-encoded from the
        // parsed structure.
        byte[] signed = der(tbs);
        signer.update(signed, 0, signed.length);
        // A signature that does not match returns false rather than throwing.
        return signer.verifySignature(signature);
    }

    @Override
    public short getVersion() {
        return (short) tbs.getVersionNumber();
    }

    @Override
    public byte[] getField(short id) throws CertificateException {
        return fields.get(id);
    }

    @Override
    public byte[] getExtension(byte[] oid, short oidOffset, short oidLength) throws CertificateException {
        // A range outside oid throws before any copy; wanted is compared with the OID content
        // bytes from contents, without tag or length.
        if (oidOffset < 0 || oidLength < 0 || oidOffset + oidLength > oid.length) {
            throw new ArrayIndexOutOfBoundsException();
        }
        byte[] wanted = Arrays.copyOfRange(oid, oidOffset, oidOffset + oidLength);
        byte[][] found = {null};
        getExtensions((id, isCritical, value) -> {
            // Only the first match is kept; the callback returns true, though getExtensions does
            // not use the returned value.
            if (found[0] == null && Arrays.equals(wanted, id)) {
                found[0] = value;
            }
            return true;
        });
        return found[0];
    }

    @Override
    public void getExtensions(ExtensionHandler handler) {
        Extensions extensions = tbs.getExtensions();
        // A certificate without extensions gives an empty loop and no callbacks.
        for (ASN1ObjectIdentifier id : extensions == null ? new ASN1ObjectIdentifier[0] : extensions.getExtensionOIDs()) {
            Extension extension = extensions.getExtension(id);
            // Each extension is passed as its OID content bytes, its critical flag and the octets
            // of its extnValue.
            handler.onExtension(contents(id), extension.isCritical(), extension.getExtnValue().getOctets());
        }
    }
}
