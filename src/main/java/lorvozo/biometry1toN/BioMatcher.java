package lorvozo.biometry1toN;

/**
 * The BioMatcher interface matches a candidate against the registered BioTemplateData.
 */
public interface BioMatcher {

    /**
     * @return the index of the BioTemplateData that matched last
     */
    short getIndexOfLastMatchingBioTemplateData();

    /**
     * @param index the index of the entry
     * @return the BioTemplateData registered at the index
     */
    BioTemplateData getBioTemplateData(short index);
}
