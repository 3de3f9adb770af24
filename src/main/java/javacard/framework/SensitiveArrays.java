/*
 * Registers arrays made by makeIntegritySensitiveArray in a set with weak keys, and the integrity
 * checks test membership in that set. assertIntegrity throws for an unregistered object, and
 * isIntegritySensitive reports membership. Query results and the clearArray count are passed
 * through SensitiveResult.store before they are returned.
 */
package javacard.framework;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import lorvozo.security.SensitiveResult;

public class SensitiveArrays {

    /**
     * Weak keys let a registered array be garbage collected. Arrays compare by identity, so
     * membership means this exact array object and not an equal copy.
     */
    private static final Set<Object> sensitive = Collections.newSetFromMap(new WeakHashMap<>());

    private SensitiveArrays() {
    }

    public static void assertIntegrity(Object obj) {
        if (!sensitive.contains(obj)) {
            SystemException.throwIt(SystemException.ILLEGAL_VALUE);
        }
    }

    public static boolean isIntegritySensitive(Object obj) {
        return SensitiveResult.store(sensitive.contains(obj));
    }

    public static boolean isIntegritySensitiveArraysSupported() {
        return SensitiveResult.store(true);
    }

    public static Object makeIntegritySensitiveArray(byte type, byte memoryType, short length) {
        Object array = JCSystem.newArray(type, length);
        // A persistent array needs no transient step. Any memory type other than the three tested
        // throws ILLEGAL_VALUE before the array is added to the set.
        if (memoryType == JCSystem.MEMORY_TYPE_TRANSIENT_RESET) {
            CardRuntimeEnvironment.makeTransient(array, JCSystem.CLEAR_ON_RESET);
        } else if (memoryType == JCSystem.MEMORY_TYPE_TRANSIENT_DESELECT) {
            CardRuntimeEnvironment.makeTransient(array, JCSystem.CLEAR_ON_DESELECT);
        } else if (memoryType != JCSystem.MEMORY_TYPE_PERSISTENT) {
            SystemException.throwIt(SystemException.ILLEGAL_VALUE);
        }
        sensitive.add(array);
        return array;
    }

    public static short clearArray(Object sensitiveArr) throws TransactionException {
        SensitiveResult.reset();
        return SensitiveResult.store((short) JCSystem.clearArray(sensitiveArr));
    }
}
