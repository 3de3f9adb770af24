package lorvozo.biometry;

/**
 * The BioTemplate interface is the base interface of one-to-one biometric templates.
 */
public interface BioTemplate {
}
