/*
 * Checks the X.509 DER certificate parser against certificates that Bouncy Castle assembles and
 * the JDK signs on the host. certificate builds a version 3 to-be-signed part with fixed names, a
 * critical basic constraints extension and the subject's public key. It signs that part with the
 * issuer's private key and wraps all three parts in a DER sequence, while key turns a JDK key pair
 * into a TestKey from the raw public key bits. The tests parse with handlers that choose which
 * fields, extensions and key the parser keeps, verify signatures, and check the reason code of
 * each failure.
 */
package lorvozo.security.cert;

import static lorvozo.security.cert.CertificateException.*;
import static org.junit.jupiter.api.Assertions.*;

import java.security.*;
import java.security.spec.ECGenParameterSpec;
import java.util.Arrays;
import java.util.Date;
import javacard.security.CryptoException;
import javacard.security.NamedParameterSpec;
import javacard.security.PublicKey;
import javacard.security.TestKey;
import org.bouncycastle.asn1.*;
import org.bouncycastle.asn1.x500.*;
import org.bouncycastle.asn1.x509.*;
import org.bouncycastle.asn1.x9.*;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class CertificateTest {
    private static final CertificateParser PARSER = CertificateParser.getInstance(CertificateParser.TYPE_X509_DER);
    /**
     * onExtension compares each extension OID against these bytes. The assertion on critical[0]
     * holds only if they match the basic constraints extension that certificate adds.
     */
    private static final byte[] BASIC_CONSTRAINTS = {0x55, 0x1D, 0x13};
    private static final short P256 = NamedParameterSpec.SECP256R1;

    private static KeyPair pair(String algorithm) throws Exception {
        // Names starting with Ed select that algorithm directly. Any other name is taken as an EC
        // curve name for the generator.
        KeyPairGenerator generator = KeyPairGenerator.getInstance(algorithm.startsWith("Ed") ? algorithm : "EC");
        if (!algorithm.startsWith("Ed")) {
            generator.initialize(new ECGenParameterSpec(algorithm));
        }
        return generator.generateKeyPair();
    }

    private static TestKey key(short curve, KeyPair pair) {
        // The key value is the bit string inside SubjectPublicKeyInfo, without the algorithm
        // identifier around it.
        return new TestKey(curve, SubjectPublicKeyInfo.getInstance(pair.getPublic().getEncoded()).getPublicKeyData().getOctets());
    }

    private static byte[] certificate(KeyPair issuer, KeyPair subject, String signature, ASN1ObjectIdentifier oid) throws Exception {
        V3TBSCertificateGenerator generator = new V3TBSCertificateGenerator();
        AlgorithmIdentifier algorithm = new AlgorithmIdentifier(oid);
        generator.setSerialNumber(new ASN1Integer(7));
        generator.setSignature(algorithm);
        generator.setIssuer(new X500Name("CN=root"));
        generator.setSubject(new X500Name("CN=leaf"));
        // Validity runs from the epoch to 2^40 milliseconds after it.
        generator.setStartDate(new Time(new Date(0)));
        generator.setEndDate(new Time(new Date(1L << 40)));
        generator.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(subject.getPublic().getEncoded()));
        // This is the only extension: basic constraints, marked critical, with the CA flag set.
        generator.setExtensions(new Extensions(new Extension(Extension.basicConstraints, true, new BasicConstraints(true).getEncoded())));
        TBSCertificate tbs = generator.generateTBSCertificate();
        Signature signer = Signature.getInstance(signature);
        signer.initSign(issuer.getPrivate());
        signer.update(tbs.getEncoded());
        // The signature covers only the DER of the to-be-signed part. The same algorithm
        // identifier appears both inside that part and beside it.
        return new DERSequence(new ASN1Encodable[] {tbs, algorithm, new DERBitString(signer.sign())}).getEncoded();
    }

    private static void throwsReason(short reason, Executable call) {
        assertEquals(reason, assertThrows(CertificateException.class, call).getReason());
    }

    /**
     * One type implementing all three handler interfaces lets a single anonymous class receive
     * fields, extensions and the key in one parse.
     */
    interface AllHandlers extends X509Certificate.FieldHandler, X509Certificate.ExtensionHandler, CertificateParser.KeyHandler { }

    @Test
    void ecdsaLeafParsesWithEveryHandlerAndVerifiesAgainstItsRoot() throws Exception {
        KeyPair root = pair("secp256r1");
        KeyPair leaf = pair("secp256r1");
        byte[] der = certificate(root, leaf, "SHA256withECDSA", X9ObjectIdentifiers.ecdsa_with_SHA256);
        boolean[] critical = {false};
        TestKey filled = new TestKey(P256, null);
        X509Certificate cert = (X509Certificate) PARSER.buildCert(der, (short) 0, (short) der.length, new AllHandlers() {
            public boolean onField(short id, byte[] value) {
                // Returning true only for the subject keeps that field, so getField later returns
                // the subject and gives null for the issuer.
                return id == X509Certificate.FIELD_TBS_SUBJECT;
            }

            public boolean onExtension(byte[] oid, boolean isCritical, byte[] value) {
                // The assignment stores whether this extension is basic constraints and critical.
                // The same value tells the parser whether to keep the extension.
                return critical[0] = Arrays.equals(BASIC_CONSTRAINTS, oid) && isCritical;
            }

            public PublicKey onKey(byte algo, short length) {
                // For a 256-bit EC key the handler hands over an empty TestKey, which the parser
                // fills with the leaf's public key. Any other key gets null.
                return algo == PublicKey.ALG_EC && length == 256 ? filled : null;
            }
        });
        assertEquals(CertificateParser.TYPE_X509_DER, cert.getType());
        assertEquals(3, cert.getVersion());
        assertArrayEquals(new X500Name("CN=leaf").getEncoded(), cert.getField(X509Certificate.FIELD_TBS_SUBJECT));
        assertNull(cert.getField(X509Certificate.FIELD_TBS_ISSUER));
        assertTrue(critical[0]);
        assertArrayEquals(new BasicConstraints(true).getEncoded(), cert.getExtension(BASIC_CONSTRAINTS, (short) 0, (short) 3));
        assertSame(filled, cert.getPublicKey());
        assertArrayEquals(key(P256, leaf).value(), filled.value());
        assertTrue(cert.verify(key(P256, root)));
        // filled holds the leaf key, which did not sign the certificate, so verification fails.
        assertFalse(cert.verify(filled));
        assertTrue(PARSER.parseCert(der, (short) 0, (short) der.length, null, key(P256, root)));
        // Flipping the low bit of the last byte changes the signature, so building with the root
        // key now fails with INVALID_SIGNATURE.
        der[der.length - 1] ^= 1;
        throwsReason(INVALID_SIGNATURE, () -> PARSER.buildCert(der, (short) 0, (short) der.length, null, key(P256, root)));
    }

    @Test
    void ed25519CertificateVerifies() throws Exception {
        KeyPair pair = pair("Ed25519");
        byte[] der = certificate(pair, pair, "Ed25519", new ASN1ObjectIdentifier("1.3.101.112"));
        // With no handlers, no public key is kept.
        Certificate cert = PARSER.buildCert(der, (short) 0, (short) der.length, null);
        assertNull(cert.getPublicKey());
        assertTrue(cert.verify(key(NamedParameterSpec.ED25519, pair)));
        // For this Ed25519 signature, a P-256 key is refused with ILLEGAL_VALUE and a key with no
        // value with INVALID_INIT.
        TestKey.throwsReason(CryptoException.ILLEGAL_VALUE, () -> cert.verify(new TestKey(P256, new byte[65])));
        TestKey.throwsReason(CryptoException.INVALID_INIT, () -> cert.verify(new TestKey(NamedParameterSpec.ED25519, null)));
    }

    @Test
    void brokenCertificatesAndHandlersFailWithTheirReasons() throws Exception {
        KeyPair pair = pair("secp384r1");
        byte[] der = certificate(pair, pair, "SHA384withECDSA", X9ObjectIdentifiers.ecdsa_with_SHA384);
        // Input one byte short of the full encoding gives INVALID_ENCODING. A sequence holding
        // only the to-be-signed part gives MISSING_DATA, and an explicit null key gives
        // INVALID_PARAM.
        throwsReason(INVALID_ENCODING, () -> PARSER.parseCert(der, (short) 0, (short) (der.length - 1), null));
        byte[] unsigned = new DERSequence(ASN1Sequence.getInstance(der).getObjectAt(0)).getEncoded();
        throwsReason(MISSING_DATA, () -> PARSER.parseCert(unsigned, (short) 0, (short) unsigned.length, null));
        throwsReason(INVALID_PARAM, () -> PARSER.parseCert(der, (short) 0, (short) der.length, null, null));
        // value[1000] lies past the end of this small certificate's field values, so the handler
        // throws. The parser reports that as PARSER_HANDLER_EXCEPTION.
        throwsReason(PARSER_HANDLER_EXCEPTION, () -> PARSER.parseCert(der, (short) 0, (short) der.length,
                (X509Certificate.FieldHandler) (id, value) -> value[1000] == 0));
        // The key handler offers a P-256 key for a P-384 certificate, which the parser refuses as
        // PARSER_HANDLER_INVALID_KEY.
        throwsReason(PARSER_HANDLER_INVALID_KEY, () -> PARSER.parseCert(der, (short) 0, (short) der.length,
                (CertificateParser.KeyHandler) (algo, length) -> new TestKey(P256, null)));
        // An unknown parser type yields null rather than an exception.
        assertNull(CertificateParser.getInstance((short) 2));
    }
}
