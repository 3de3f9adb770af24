package lorvozo.biometry1toN;

/**
 * Base interface for biometric template data used in one-to-many matching.
 */

public interface BioTemplateData
{
    /**
     * Returns the type of the BioTemplateData.
     *
     * @return the type of the BioTemplateData.
     */
    byte getBioType();

    /**
     * Tells if this {@code BioTemplateData} is initialized.
     * 
     * @return true if this {@code BioTemplateData} is initialized, else false.
     */
    boolean isInitialized();

    /**
     * Copies public data of the field identified by {@code fieldID} into the {@code target} array.
     *
     * @param fieldID the field identifier
     * @param target the destination array
     * @param targetOff the offset in the destination array
     * @param targetLen the available length in the destination array
     * @return the length of the data written
     * @throws Bio1toNException
     */
    public short getPublicData(short fieldID, byte[] target,
                               short targetOff, short targetLen) throws Bio1toNException;
}
