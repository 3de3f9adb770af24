package javacard.framework;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A stand-in for the card's runtime environment (the host that loads applets), so that the
 * API runs on a plain JVM. It is not a card: it keeps the installed applets with the
 * <code>Shareable</code> object each serves, the selected applet and its logical channel, the
 * previous context, the transient arrays with their clear events, and the static resources of
 * the applet's package. A card reset clears every transient array; a deselect clears the
 * <code>CLEAR_ON_DESELECT</code> ones.
 */
public final class CardRuntimeEnvironment {
    static final Map<AID, Shareable> installed = new LinkedHashMap<>();
    static final Map<Short, byte[]> resources = new HashMap<>();
    private static final Map<Object, Byte> transients = new WeakHashMap<>();
    static AID selected;
    static AID previous;
    static byte channel;

    private CardRuntimeEnvironment() {
    }

    /**
     * Installs an applet.
     *
     * @param aid the applet's AID
     * @param served the <code>Shareable</code> object the applet serves to other applets, or null
     */
    public static void install(AID aid, Shareable served) {
        installed.put(aid, served);
    }

    /**
     * Selects an installed applet on a logical channel; the applet selected before is deselected
     * and becomes the previous context.
     *
     * @throws SystemException <code>ILLEGAL_VALUE</code> if the applet is not installed
     */
    public static void select(AID aid, byte logicalChannel) {
        if (!installed.containsKey(aid)) {
            SystemException.throwIt(SystemException.ILLEGAL_VALUE);
        }
        if (selected != null) {
            clear(JCSystem.CLEAR_ON_DESELECT);
        }
        previous = selected;
        selected = aid;
        channel = logicalChannel;
    }

    /**
     * Resets the card: aborts the transaction in progress, clears every transient array and ends
     * the selection.
     */
    public static void reset() {
        if (JCSystem.getTransactionDepth() != 0) {
            JCSystem.abortTransaction();
        }
        clear(JCSystem.CLEAR_ON_DESELECT);
        clear(JCSystem.CLEAR_ON_RESET);
        selected = null;
        previous = null;
        channel = 0;
    }

    /**
     * Holds a static resource of the applet's package.
     *
     * @param name the resource's name
     * @param data the resource's bytes
     */
    public static void putResource(short name, byte[] data) {
        resources.put(name, data.clone());
    }

    /**
     * Records an array as transient, cleared on the event.
     *
     * @return the array
     * @throws SystemException <code>ILLEGAL_VALUE</code> if the event is not
     *         <code>CLEAR_ON_RESET</code> or <code>CLEAR_ON_DESELECT</code>
     */
    public static <T> T makeTransient(T array, byte event) {
        if (event != JCSystem.CLEAR_ON_RESET && event != JCSystem.CLEAR_ON_DESELECT) {
            SystemException.throwIt(SystemException.ILLEGAL_VALUE);
        }
        transients.put(array, event);
        return array;
    }

    static byte transientEvent(Object array) {
        return transients.getOrDefault(array, JCSystem.NOT_A_TRANSIENT_OBJECT);
    }

    private static void clear(byte event) {
        for (Map.Entry<Object, Byte> e : transients.entrySet()) {
            if (e.getValue() == event) {
                JCSystem.clearArray(e.getKey());
            }
        }
    }
}
