package lorvozo.biometry1toN;

/**
 * The OwnerBioMatcher interface gives the owner of a BioMatcher the methods to register
 * BioTemplateData instances and to set their try limit.
 */
public interface OwnerBioMatcher extends BioMatcher {

    /**
     * Registers a BioTemplateData at the given index.
     *
     * @param index the index of the entry
     * @param templateData the template data to register
     */
    void putBioTemplateData(short index,
                            BioTemplateData templateData)
                throws Bio1toNException, SecurityException;
                
    /**
     * Sets the maximum number of consecutive failed verification attempts,
     * resets the try counter and unblocks the matcher.
     *
     * @param tryLimit the number of allowed verification attempts
     */
    void resetUnblockAndSetTryLimit(byte tryLimit) throws Bio1toNException;

    @Override
    short getIndexOfLastMatchingBioTemplateData();

    @Override
    OwnerBioTemplateData getBioTemplateData(short index);
}
