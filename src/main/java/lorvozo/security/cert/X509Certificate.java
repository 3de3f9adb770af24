package lorvozo.security.cert;

/**
 * The interface provides access to X509 Certificates information.
 *
 */
public interface X509Certificate extends Certificate {
    // Encoding v3
    // TBSCertificate ::= SEQUENCE {
    //    version         [0] EXPLICIT Version DEFAULT v1,
    //    serialNumber         CertificateSerialNumber,
    //    signature            AlgorithmIdentifier,
    //    issuer               Name,
    //    validity             Validity,
    //    subject              Name,
    //    subjectPublicKeyInfo SubjectPublicKeyInfo,
    //    issuerUniqueID  [1] IMPLICIT UniqueIdentifier OPTIONAL,
    //                        -- If present, version MUST be v2 or v3
    //    subjectUniqueID [2] IMPLICIT UniqueIdentifier OPTIONAL,
    //                        -- If present, version MUST be v2 or v3
    //    extensions      [3] EXPLICIT Extensions OPTIONAL
    //                        -- If present, version MUST be v3 --  }
    // }

    // Certificate ::= SEQUENCE {
    //    tbsCertificate       TBSCertificate,
    //    signatureAlgorithm   AlgorithmIdentifier,
    //    signatureValue       BIT STRING  }
    //}

    // run time constants
    public static final short FIELD_TBS_VERSION         = (short)0x0001;
    public static final short FIELD_TBS_SERIAL_NUMBER   = (short)0x0002;
    public static final short FIELD_TBS_SIGNATURE_ALG   = (short)0x0004;
    public static final short FIELD_TBS_ISSUER          = (short)0x0008;
    public static final short FIELD_TBS_NOT_AFTER       = (short)0x0010;
    public static final short FIELD_TBS_NOT_BEFORE      = (short)0x0020;
    public static final short FIELD_TBS_SUBJECT         = (short)0x0040;
    public static final short FIELD_TBS_PUBLIC_KEY_INFO = (short)0x0080;
    public static final short FIELD_TBS_ISSUER_UID      = (short)0x0100;
    public static final short FIELD_TBS_SUBJECT_UID     = (short)0x0200;
    public static final short FIELD_CERTIFICATE_TBS     = (short)0x0400;
    public static final short FIELD_CERTIFICATE_SIGNATURE_ALG = (short)0x0800;
    public static final short FIELD_CERTIFICATE_SIGNATURE     = (short)0x1000;

    /**
     * Callbacks for parsing X509 certificate field item values.
     *
     */
    public interface FieldHandler extends CertificateParser.ParserHandler {

        /**
         * Called during parsing to get the next X509 certificate field. The value
         * of the field identifier is defined by corresponding FIELD_* constants. The
         * value is the raw field value as specified in ASN.1 document.
         *
         * The method should return {@code true} if this field are relevant,
         * otherwise {@code false} for all other. The method is called repetitively for all
         * field id and value. The method also is called for all unknown ids.
         * @param id field identifier
         * @param value field value
         * @return {@code true} if the field is relevant, {@code false} otherwise
         */
        public boolean onField(short id, byte[] value);
    }

    /**
     * Callbacks for parsing X509 certificate extension values.
     *
     */
    public interface ExtensionHandler extends CertificateParser.ParserHandler {
        /**
         * Called during parsing to get the next X509 certificate extension. The value of oid is
         * the OID value as specified in ASN.1 document. The value of extension value is the raw
         * byte array representing the encoded extension value.
         *
         * The method should return {@code true} if this an extension handler can accept this
         * particular extension and {@code false} otherwise. The method is called repetitively
         * for all OIDs. The method also is called for all unknown OIDs.
         * @param oid extension id
         * @param isCritical whether the extension is marked critical
         * @param value extension value
         * @return {@code true} if the extension is accepted, {@code false} otherwise
         */
        public boolean onExtension(byte[] oid, boolean isCritical, byte[] value);
    }

    /**
     * Returns the certificate version.
     *
     * @return 1, 2 or 3.
     * @throws CertificateException with reason:
     *         {@code INVALID_ENCODING}
     */
    public short getVersion();

    /**
     * Gets a field content for the given field id.
     *
     * @param id is the certificate field identifier
     * @return field content or {@code null}
     * @throws CertificateException exception  with the reasons:
     *         {@code INVALID_ENCODING}
     *         {@code MISSING_DATA}
     */
    public byte[] getField(short id) throws CertificateException;

    /**
     * Gets an extension from the certificate.
     *
     * @param oid the extension id
     * @param oidOffset the offset in the buffer at which oid is stored.
     * @param oidLength the length of the OID in bytes
     * @return the {@code byte[]} containing the extension's value, or {@code null} if not present.
     * @throws CertificateException exception  with the reasons:
     *         {@code INVALID_ENCODING}
     *         {@code MISSING_DATA}
     * @throws ArrayIndexOutOfBoundsException.
     */
    public byte[] getExtension(byte[] oid, short oidOffset, short oidLength)
        throws CertificateException;

    /**
     * Visits all extensions present in certificate TBSCertificate
     *
     * @param handler extension handler callback, must not be {@code null}.
     *
     * @see CertificateParser#parseCert(byte[], short, short, CertificateParser.ParserHandler,
     *                                  javacard.security.PublicKey)
     */
    public void getExtensions(ExtensionHandler handler);
}
