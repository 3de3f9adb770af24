package lorvozo.biometry1toN;

/**
 * The OwnerBioTemplateData interface adds the methods for template construction
 * and the <code>clear</code> method to <code>BioTemplateData</code>.
 */
public interface OwnerBioTemplateData extends BioTemplateData {
    
    /**
     * Starts the construction of the template data.
     *
     * @param buffer
     * @param offset
     * @param length
     */
    public void init(byte[] buffer, short offset, short length) throws Bio1toNException;
 
    /**
     * Continues the construction of the template data.
     *
     * @param biometricPartTemplate
     * @param bioInputOff
     * @param bioInputLen
     */
    public void update(byte[] biometricPartTemplate, short bioInputOff, short bioInputLen)
                             throws Bio1toNException;

    /**
     * Completes the construction of the template data.
     */
    public void doFinal() throws Bio1toNException;

    /**
     * Clears the template data.
     */
    public void clear();
}
