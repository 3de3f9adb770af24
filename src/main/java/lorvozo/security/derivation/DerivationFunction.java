package lorvozo.security.derivation;

import javacard.security.AlgorithmParameterSpec;
import javacard.security.CryptoException;
import javacard.security.SecretKey;

/**
 *  The <code>DerivationFunction</code> is the abstract base class for the key derivation
 *  function algorithms KDF. Typical use is to instantiate a <code>DerivationFunction</code>
 *  instance for a particular algorithm defining KDF algorithm. It is possible to use it
 *  as only one-shot function, or using collection of data pieces update style.
 *
 *  The one-shot style is completely atomic and does not allocate any additional resources.
 *  It is also possible to use Update function and provide data one by one, but this option may
 *  require extra low-level allocation. Except this difference any other parameters of execution
 *  of the derivation is equal. All the algorithms use some kind of intermediate buffer.
 *  Depending on required output size there are two approaches for data processing: one for
 *  the case when output is less than the size of intermediate buffer and the other when output is
 *  larger than intermediate buffer.
 *
 *  For cases when secret input is coming as a SecretKey objects the unique algorithm
 *  parameter classes are defined for algorithms for all algorithm requiring secret input.
 *
 *  The following table illustrates supported derivation function algorithms:
 *
 *  <pre>&lt;table id="derivationFunctionAlgorithms" border="1px solid lightGray" cellpadding="2px" cellspacing="0px"  >
 *   &lt;th align="left" style="background:#EDEDED;">&lt;i>Algorithms&lt;/i>
 *   &lt;/th>&lt;th align="left" style="background:#EDEDED;">&lt;i>Parameters&lt;/i>
 *   &lt;/th>&lt;th align="left" style="background:#EDEDED;">&lt;i>PIN&lt;/i>
 *   &lt;/th>&lt;th align="left" style="background:#EDEDED;">&lt;i>Secret&lt;/i>
 *   &lt;/th>&lt;th align="left" style="background:#EDEDED;">&lt;i>TAG&lt;/i>
 *
 *   &lt;tr>&lt;td>&lt;code>DerivationFunction.ALG_KDF_COUNTER_MODE&lt;/code>&lt;/td>
 *   &lt;td>&lt;code>&nbsp;&lt;/code>&lt;/td>
 *   &lt;td align="center">&lt;code>&nbsp;&lt;/code>&lt;/td>
 *   &lt;td align="center">&lt;code>SecretKey&lt;/code>&lt;/td>
 *   &lt;td align="center">&lt;code>&nbsp;&lt;/code>&lt;/td>&lt;/tr>
 *
 *   &lt;tr>&lt;td>&lt;code>DerivationFunction.ALG_KDF_FEEDBACK_MODE&lt;/code>&lt;/td>
 *   &lt;td>&lt;code>&nbsp;&lt;/code>&lt;/td>
 *   &lt;td align="center">&lt;code>&nbsp;&lt;/code>&lt;/td>
 *   &lt;td align="center">&lt;code>SecretKey&lt;/code>&lt;/td>
 *   &lt;td align="center">&lt;code>&nbsp;&lt;/code>&lt;/td>&lt;/tr>
 *
 *   &lt;caption align="bottom" style="text-align:left;">Supported DerivationFunction algorithms.&lt;/caption>
 *   &lt;/table>
 *  </pre>
 */
public abstract class DerivationFunction {

    /**
     * Constants defining KDF in Counter mode algorithm.
     */
    public static final short ALG_KDF_COUNTER_MODE = (short)0x0001;

    /**
     * Constants defining KDF in Double Pipeline Iteration mode algorithm.
     */
    public static final short ALG_KDF_DPI_MODE = (short)0x0002;

    /**
     * Constants defining KDF in Feedback mode algorithm.
     */
    public static final short ALG_KDF_FEEDBACK_MODE = (short)0x0003;
    
    /**
     * Constants defining TLS 1.1 PRF algorithm.
     */
    public static final short ALG_PRF_TLS11 = (short)0x0004;

    /**
     * Constants defining TLS 1.2 PRF algorithm.
     */
    public static final short ALG_PRF_TLS12 = (short)0x0005;
    
    /**
     * Constants defining TLS 1.3 KeyDerivation algorithm.
     * This constant is used to derive 
     * "HKDF-Expand-Label"(secret,label,context,length) as declared in RFC 8446. 
     */
    public static final short ALG_HKDF_EXPAND_LABEL_TLS13 = (short)0x000A;
   
    /**
     * Constants defining IEEE 1363 KDF algorithm.
     * 
     */
    public static final short ALG_KDF_IEEE_1363 = (short)0x0006;
   
    /**
     * Constants defining ICAO 9303 key derivation algorithm.
     * 
     */
    public static final short ALG_KDF_ICAO_MRTD = (short)0x0007;
   
    
    /**
     * Constants defining ANSI X9.63 key derivation algorithm.
     * 
     */
    public static final short ALG_KDF_ANSI_X9_63 = (short)0x0008;
        
    /** Defines KDF-HKDF
     *   RFC 5869
     *   "HMAC-based Extract-and-Expand Key Derivation Function(HKDF)"
     */
    public static final short ALG_KDF_HKDF = (short)0x0009;
    
    /**
     * protected constructor for use by subclasses.
     */
    protected DerivationFunction() {
    }

    /**
     * Returns a <code>DerivationFunction</code> object that implements
     * the specified <code>DerivationFunction</code> algorithm.
     *
     * @param algorithm requested algorithm.
     * @param keyAgreement if the value is {@code true} this instance is used to complete
     * the key agreement. The security check will be done that the resulting key material
     * value will be usable as symmetric key.
     * @return the DerivationFunction object of the requested algorithm.
     * If the requested algorithm is not supported this method returns null.
     *
     * @throws CryptoException with the following reason codes:
     *         <code>CryptoException.NO_SUCH_ALGORITHM</code> if no such algorithm is
     *                                                       implemented;
     */
    public static DerivationFunction getInstance(short algorithm, boolean keyAgreement)
        throws CryptoException {
        // The range 1 to 0x000A covers every ALG_ constant in this class, since the values 1
        // through 10 are all declared. ALG_HKDF_EXPAND_LABEL_TLS13 is the upper bound because it
        // has the highest value, not because it is declared last. A constant above 0x000A stays
        // rejected until this bound moves.
        if (algorithm < ALG_KDF_COUNTER_MODE || algorithm > ALG_HKDF_EXPAND_LABEL_TLS13) {
            // throwIt does not return, so out-of-range values never reach the constructor and this
            // method does not return null for them.
            CryptoException.throwIt(CryptoException.NO_SUCH_ALGORITHM);
        }
        // Every accepted algorithm is handled by DigestDerivationFunction, with keyAgreement
        // passed through as given. Each call builds a new object, so instances share no state.
        return new DigestDerivationFunction(algorithm, keyAgreement);
    }

    /**
     * Initializes this DerivationFunction object with the AlgorithmParameterSpec
     * that is expected parameters supported for the particular DerivationFunction algorithm
     *
     * @param params the algorithm AlgorithmParameterSpec associated with this specified
     * Derivation Function algorithm.
     * @throws NullPointerException if params is {@code null}.
     * @throws CryptoException with the following reason codes:
     *         {@code CryptoException.ILLEGAL_VALUE} if init parameters are wrong.
     */
    public abstract void init(AlgorithmParameterSpec params) throws CryptoException;

    /**
     * Returns a DerivationFunction Algorithm ID constant.
     * @return Algorithm short constant.
     */
    public abstract short getAlgorithm();

    /**
     * Generates a numbers specified in the algorithm. The actual data
     * outcome is not defined and should be considered as side effect
     * of the function. It may be key material for further operation or
     * encrypt/decrypt data, or IV data for signing operation.
     *
     * @param output Output byte array holding the result bytes.
     * @param outputOff Offset in the output byte array.
     * @param outputLen the output length, if outputLen is smaller than the last
     * block size, then the output will be truncated.
     * @return the output length.
     * @throws NullPointerException if <code>output</code> is <code>null</code>.
     * @throws ArrayIndexOutOfBoundsException if <code>outputOff</code> is negative
     * offset, or <code>outputLen</code> or <code>outputOff</code> + <code>outputLen</code>
     * are outside of the array bounds.
     * @throws CryptoException with the following reason codes:
     *         <code>CryptoException.INVALID_INIT</code> if this instance is not initialized.
     *         <code>CryptoException.ILLEGAL_VALUE</code> if input parameters are wrong.
     *         <code>CryptoException.UNINITIALIZED_KEY</code> if secret key object exists but
     *            not initialized.
     *         <code>CryptoException.ILLEGAL_USE</code> if cryptographic operation
     *            is not supported.
     *         <code>CryptoException.NO_SUCH_ALGORITHM</code> if requested algorithm is not
     *            supported.
     *         <code>CryptoException.MEMORY_ERROR</code> in case of some dynamic resources are not
     *            available.
     *
     */
    public abstract short nextBytes(byte[] output, short outputOff, short outputLen)
        throws CryptoException;

    /**
     * Generates secret key from the data generated by the algorithm. The actual data
     * outcome is not defined and should be considered as side effect of the function.
     * It may be key material for further operation or encrypt/decrypt data, or IV data
     * for signing operation. The key should be big enough to provide required number of bytes.
     *
     * @param secret the secret key receiving the generated data.
     * @return the output length.
     * @throws NullPointerException if <code>secret</code> is <code>null</code>.
     * @throws CryptoException with the following reason codes:
     *         <code>CryptoException.INVALID_INIT</code> if this instance is not initialized.
     *         <code>CryptoException.ILLEGAL_VALUE</code> if input parameters are wrong or
     *            secret key length is too small (less than digest length).
     *         <code>CryptoException.UNINITIALIZED_KEY</code> if secret key object exists but
     *            not initialized.
     *         <code>CryptoException.ILLEGAL_USE</code> if cryptographic operation
     *            is not supported.
     *         <code>CryptoException.NO_SUCH_ALGORITHM</code> if requested algorithm is not
     *            supported.
     *         <code>CryptoException.MEMORY_ERROR</code> in case of some dynamic resources are not
     *            available.
     *
     */
    public abstract short nextBytes(SecretKey secret) throws CryptoException;

   /**
    * Returns the last set of data bytes used for derivation. This function is equivalent to
    * nextBytes except the result value is finalized, hence additional application input is
    * ignored. If result is not pre-determined, and output value is not enough to hold complete
    * data block return value will indicate underflow condition by return value less that output.
    *
    * @param output Output byte array holding the result bytes.
    * @param outputOff Offset in the output byte array.
    * @param outputLen the output length, if outputLen is smaller than the last
    * block size, then the output will be truncated.
    * @return the output length.
    * @throws NullPointerException if <code>output</code> is <code>null</code>.
    * @throws ArrayIndexOutOfBoundsException if <code>outputOff</code> is negative
    * offset, or <code>outputLen</code> or <code>outputOff</code> + <code>outputLen</code>
    * are outside of the array bounds.
    * @throws CryptoException with the following reason codes:
    *         <code>CryptoException.INVALID_INIT</code> if this instance is not initialized.
    *         <code>CryptoException.ILLEGAL_VALUE</code> if input parameters are wrong or
    *            secret key length is too small (less than digest length).
    *         <code>CryptoException.UNINITIALIZED_KEY</code> if secret key object exists but
    *            not initialized.
    *         <code>CryptoException.ILLEGAL_USE</code> if cryptographic operation
    *            is not supported.
    *         <code>CryptoException.NO_SUCH_ALGORITHM</code> if requested algorithm is not
    *            supported.
    *         <code>CryptoException.MEMORY_ERROR</code> in case of some dynamic resources are not
    *            available.
    *
    */
   public abstract short lastBytes(byte[] output, short outputOff, short outputLen)
       throws CryptoException;

  /**
   * Returns the last set of data bytes used for derivation. This function is nearly equivalent
   * to nextBytes except the result value is finalized, hence additional application input is
   * ignored. If result is not pre-determined, and output value is not enough to hold complete
   * data block return value will indicate underflow condition by return value less that the
   * requested output value.
   *
   * @param secret the secret key receiving the generated data.
   * @return the output length.
   * @throws NullPointerException if <code>secret</code> is <code>null</code>.
   * @throws CryptoException with the following reason codes:
   *         <code>CryptoException.INVALID_INIT</code> if this instance is not initialized.
   *         <code>CryptoException.ILLEGAL_VALUE</code> if input parameters are wrong or
   *            secret key length is too small (less than digest length).
   *         <code>CryptoException.UNINITIALIZED_KEY</code> if secret key object exists but
   *            not initialized.
   *         <code>CryptoException.ILLEGAL_USE</code> if cryptographic operation
   *            is not supported.
   *         <code>CryptoException.NO_SUCH_ALGORITHM</code> if requested algorithm is not
   *            supported.
   *         <code>CryptoException.MEMORY_ERROR</code> in case of some dynamic resources are not
   *            available.
   *
   */
  public abstract short lastBytes(SecretKey secret) throws CryptoException;

    /**
     * <code>DerivationFunction</code> class for performing a derivation
     * operation efficiently within a single call.
     * <p>
     * <code>DerivationFunction.OneShot</code> instance supports one-shot style operation more efficiently.
     * Instances are obtained with {@link #open(byte)} and released with {@link #close()}.
     */
    public static final class OneShot extends DerivationFunction {

        /**
         * A null value marks a closed instance, and the field is not final so close() can clear
         * it. Only open() sets it, always with the result of getInstance, which is never null.
         */
        private DerivationFunction kdf;

        // private constructor, cannot be instantiated
        private OneShot(DerivationFunction kdf) {
            this.kdf = kdf;
        }

        /**
         * @return the instance this one wraps
         * @throws CryptoException <code>INVALID_INIT</code> if this instance is closed
         */
        private DerivationFunction kdf() throws CryptoException {
            // Every overriding method goes through this guard. After close() they throw
            // INVALID_INIT instead of a NullPointerException.
            if (kdf == null) {
                CryptoException.throwIt(CryptoException.INVALID_INIT);
            }
            return kdf;
        }

        /**
         * Opens instance and initializes this instance with the
         * DerivationFunction parameters specific for the particular
         * DerivationFunction algorithm. These parameters are reused for all operations
         * within one-shot style mode until next initialization.
         * This method should be preceded by {@link #close()} method, unless
         * it is new instance.
         * @param algorithm the Function algorithm defined by one of the constants defined in the class.
         * @return DerivationFunction.OneShot instance of this class.
         * @throws CryptoException with the following reason codes:
         *         {@code ILLEGAL_VALUE} if requested algorithm is not found;
         *         {@code MEMORY_ERROR} if not enough memory available;
         */
        public static final OneShot open(byte algorithm) throws CryptoException {
            // Because open takes a byte, a negative byte fails the lower bound. A rejection here
            // is ILLEGAL_VALUE, while the same range check in getInstance reports
            // NO_SUCH_ALGORITHM, so both bounds must change together.
            if (algorithm < ALG_KDF_COUNTER_MODE || algorithm > ALG_HKDF_EXPAND_LABEL_TLS13) {
                CryptoException.throwIt(CryptoException.ILLEGAL_VALUE);
            }
            // One-shot instances are always created with keyAgreement false, so the key-agreement
            // check is never requested through this path. Each open() builds a new wrapper around
            // a new underlying instance.
            return new OneShot(getInstance(algorithm, false));
        }

        /**
         * Closes the previous initialized instance of the DerivationFunction. This method
         * closes the previous instance of the KDF object.
         *
         */
        public void close() {
            // Nothing is called on the wrapped instance; the reference is only dropped. A closed
            // OneShot cannot be reopened, since open() is static and returns a new object. Calling
            // close twice is harmless.
            kdf = null;
        }

        /**
         * Initializes this DerivationFunction object with the spec parameters.
         *
         * @param params the algorithm parameters. The init method should supplied
         * the meaningful parameter instances corresponding the particular KDF algorithm.
         */
        @Override
        public void init(AlgorithmParameterSpec params) throws CryptoException {
            // params is passed on as given, so a null or mismatched spec is handled by the wrapped
            // instance.
            kdf().init(params);
        }
        /**
         * Returns a DerivationFunction Algorithm ID constant.
         * @return Algorithm short constant.
         */
        @Override
        public short getAlgorithm() {
            // This also throws INVALID_INIT after close(), even though the algorithm was fixed at
            // open().
            return kdf().getAlgorithm();
        }

        /**
         * Generates a one byte array of the next KDF numbers. The actual content of the bytes
         * is defined by KDF algorithm and the seed parameters.
         * This method assumes that the initializing parameter values have already been set
         * by a call to init() method.
         *
         * @param output Output byte array holding the result bytes.
         * @param outputOff Offset in the output byte array.
         * @param outputLen the output length, if outputLen is smaller than the last
         * block size, then the output will be truncated.
         * @return the output length.
         * @throws NullPointerException if <code>output</code> is <code>null</code>.
         * @throws ArrayIndexOutOfBoundsException if <code>outputOff</code> is negative
         * offset, or <code>outputLen</code> or <code>outputOff</code> + <code>outputLen</code>
         * are outside of the array bounds.
         * @throws CryptoException with the following reason codes:
         *         <code>CryptoException.INVALID_INIT</code> if this instance is not initialized.
         *         <code>CryptoException.ILLEGAL_VALUE</code> if input parameters are wrong.
         *         <code>CryptoException.UNINITIALIZED_KEY</code> if secret key object exists but
         *            not initialized.
         *         <code>CryptoException.ILLEGAL_USE</code> if cryptographic operation
         *            is not supported.
         *         <code>CryptoException.NO_SUCH_ALGORITHM</code> if requested algorithm is not
         *            supported.
         *         <code>CryptoException.MEMORY_ERROR</code> in case of some dynamic resources are not
         *            available.
         *
         */
        @Override
        public short nextBytes(byte[] output, short outputOff, short outputLen)
            throws CryptoException {
            // Apart from the closed check, exceptions and the returned length come unchanged from
            // the wrapped instance.
            return kdf().nextBytes(output, outputOff, outputLen);
        }
        /**
         * Generates secret key from the data generated by the algorithm. The actual data
         * outcome is not defined and should be considered as side effect of the function.
         * It may be key material for further operation or encrypt/decrypt data, or IV data
         * for signing operation. The key should be big enough to provide required number of bytes.
         *
         * @param secret the secret key receiving the generated data.
         * @return the output length.
         * @throws NullPointerException if <code>secret</code> is <code>null</code>.
         * @throws CryptoException with the following reason codes:
         *         <code>CryptoException.INVALID_INIT</code> if this instance is not initialized.
         *         <code>CryptoException.ILLEGAL_VALUE</code> if input parameters are wrong or
         *            secret key length is too small (less than digest length).
         *         <code>CryptoException.UNINITIALIZED_KEY</code> if secret key object exists but
         *            not initialized.
         *         <code>CryptoException.ILLEGAL_USE</code> if cryptographic operation
         *            is not supported.
         *         <code>CryptoException.NO_SUCH_ALGORITHM</code> if requested algorithm is not
         *            supported.
         *         <code>CryptoException.MEMORY_ERROR</code> in case of some dynamic resources are not
         *            available.
         *
         */
        @Override
        public short nextBytes(SecretKey secret) throws CryptoException {
            // After close() this throws INVALID_INIT before secret is used, so a null secret then
            // gives INVALID_INIT rather than NullPointerException.
            return kdf().nextBytes(secret);
        }

        /**
        * Returns the last set of data bytes used for derivation. This function is equivalent to
        * nextBytes except the result value is finalized, hence additional application input is
        * ignored. If result is not pre-determined, and output value is not enough to hold complete
        * data block return value will indicate underflow condition by return value less that output.
        *
        * @param output Output byte array holding the result bytes.
        * @param outputOff Offset in the output byte array.
        * @param outputLen the output length, if outputLen is smaller than the last
        * block size, then the output will be truncated.
        * @return the output length.
        * @throws NullPointerException if <code>output</code> is <code>null</code>.
        * @throws ArrayIndexOutOfBoundsException if <code>outputOff</code> is negative
        * offset, or <code>outputLen</code> or <code>outputOff</code> + <code>outputLen</code>
        * are outside of the array bounds.
        * @throws CryptoException with the following reason codes:
        *         <code>CryptoException.INVALID_INIT</code> if this instance is not initialized.
        *         <code>CryptoException.ILLEGAL_VALUE</code> if input parameters are wrong or
        *            secret key length is too small (less than digest length).
        *         <code>CryptoException.UNINITIALIZED_KEY</code> if secret key object exists but
        *            not initialized.
        *         <code>CryptoException.ILLEGAL_USE</code> if cryptographic operation
        *            is not supported.
        *         <code>CryptoException.NO_SUCH_ALGORITHM</code> if requested algorithm is not
        *            supported.
        *         <code>CryptoException.MEMORY_ERROR</code> in case of some dynamic resources are not
        *            available.
        *
        */
        @Override
        public short lastBytes(byte[] output, short outputOff, short outputLen)
            throws CryptoException {
            // Finalizing is left entirely to the wrapped instance; this wrapper keeps no state
            // besides the reference.
            return kdf().lastBytes(output, outputOff, outputLen);
        }
       /**
        * Returns the last set of data bytes used for derivation. This function is nearly equivalent
        * to nextBytes except the result value is finalized, hence additional application input is
        * ignored. If result is not pre-determined, and output value is not enough to hold complete
        * data block return value will indicate underflow condition by return value less that the
        * requested output value.
        *
        * @param secret the secret key receiving the generated data.
        * @return the output length.
        * @throws NullPointerException if <code>secret</code> is <code>null</code>.
        * @throws CryptoException with the following reason codes:
        *         <code>CryptoException.INVALID_INIT</code> if this instance is not initialized.
        *         <code>CryptoException.ILLEGAL_VALUE</code> if input parameters are wrong or
        *            secret key length is too small (less than digest length).
        *         <code>CryptoException.UNINITIALIZED_KEY</code> if secret key object exists but
        *            not initialized.
        *         <code>CryptoException.ILLEGAL_USE</code> if cryptographic operation
        *            is not supported.
        *         <code>CryptoException.NO_SUCH_ALGORITHM</code> if requested algorithm is not
        *            supported.
        *         <code>CryptoException.MEMORY_ERROR</code> in case of some dynamic resources are not
        *            available.
        *
        */
        @Override
        public short lastBytes(SecretKey secret) throws CryptoException {
            // As with nextBytes(SecretKey), a closed instance reports INVALID_INIT before the
            // secret is examined.
            return kdf().lastBytes(secret);
        }
    }
}
