package lorvozo.biometry;

/**
 * The OwnerBioTemplate interface is used for one-to-one match-on-card.
 * In addition to base interface BioTemplate, OwnerBioTemplate adds methods for template construction
 * and for setting the try limit.
 */
public interface OwnerBioTemplate extends BioTemplate
{
    /**
     * Starts the construction of the biometric template.
     *
     * @param buffer the buffer holding the template data
     * @param offset the offset of the data in the buffer
     * @param length the length of the data
     */
    void init(byte[] buffer, short offset, short length)
        throws BioException;

    /**
     * Continues the construction of the biometric template.
     *
     * @param buffer the buffer holding the template data
     * @param offset the offset of the data in the buffer
     * @param length the length of the data
     */
    void update(byte[] buffer, short offset, short length)
        throws BioException;

    /**
     * Completes the construction of the biometric template.
     */
    void doFinal() throws BioException;
    
    /**
     * Sets the maximum number of consecutive failed verification attempts,
     * resets the try counter and unblocks the template.
     *
     * @param tryLimit the number of allowed verification attempts
     */
    void resetUnblockAndSetTryLimit(byte tryLimit) throws BioException;

    /**
     * Clears the biometric template.
     */
    void clear();
}
