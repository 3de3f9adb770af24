package lorvozo.apdu.util;

/**
 * <p>Provides utility methods for APDU operations.
 */
public class APDUUtil {

    /**
     * @param cla the CLA encoded value
     * @return the logical channel encoded in the CLA.
     */
    public static byte getCLAChannel(byte cla) {
        return (byte) (isFurtherCLA(cla) ? 4 + (cla & 0x0F) : cla & 0x03);
    }

    /**
     * Checks if the encoded command header indicates secure messaging.
     * @param cla The CLA encoded value
     * @return  True if secure messaging is in effect, else false
     */
    public static boolean isSecureMessagingCLA(byte cla) {
        return (cla & (isFurtherCLA(cla) ? 0x20 : 0x0C)) != 0;
    }

    /**
     * Checks if the encoded command header indicates command chaining.
     * @param cla The CLA encoded value
     * @return  True if command chaining is in effect, else false
     */
    public static boolean isCommandChainingCLA(byte cla) {
        return (cla & 0x10) != 0;
    }

    /**
     * Checks if the encoded command indicates an <em>ISO7816-4</em> structured 
     * command header.
     *
     * @param cla The CLA encoded value
     * @return  True if an ISO7816-4 structured header is detected, else false
     */
    public static boolean isISOInterindustryCLA(byte cla) {
        return (cla & 0xE0) == 0x00 || (cla & 0xC0) == 0x40;
    }

    /**
     * Checks if the CLA value is a valid command header. 
     *
     * @param cla The CLA encoded value
     * @return  True if a proper CLA header, else False
     */
    public static boolean isValidCLA(byte cla) {
        return cla != (byte) 0xFF && (cla & 0xE0) != 0x20;
    }

    /**
     * Tells the further interindustry coding (b7 set) from the first (b7 clear).
     */
    private static boolean isFurtherCLA(byte cla) {
        return (cla & 0x40) != 0;
    }

    /**
     * Instantiation not allowed
     */
    private APDUUtil() {}
}
