/*
 * Emulates the card's system services on a JVM: transactions, transient and global arrays, array
 * views, memory queries and lookups of the selected and installed applets. Util's atomic writers
 * call recordAtomicWrite, which saves the bytes about to be overwritten into a bounded commit
 * buffer while a transaction is open. abortTransaction writes those bytes back and
 * commitTransaction discards them. The transaction depth, the commit buffer and the view
 * attributes are static, so all callers share them. Transient status and the applet registry are
 * read from CardRuntimeEnvironment.
 */
package javacard.framework;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import lorvozo.security.SensitiveResult;

public final class JCSystem {
    public static final byte MEMORY_TYPE_PERSISTENT = 0;
    public static final byte MEMORY_TYPE_TRANSIENT_RESET = 1;
    public static final byte MEMORY_TYPE_TRANSIENT_DESELECT = 2;

    public static final byte ARRAY_TYPE_BOOLEAN = 1;
    public static final byte ARRAY_TYPE_BYTE = 2;
    public static final byte ARRAY_TYPE_SHORT = 3;
    public static final byte ARRAY_TYPE_INT = 4;
    public static final byte ARRAY_TYPE_OBJECT = 5;

    public static final short ATTR_READABLE_VIEW = 1;
    public static final short ATTR_WRITABLE_VIEW = 2;
    public static final byte NOT_A_TRANSIENT_OBJECT = 0;
    public static final byte CLEAR_ON_RESET = 1;
    public static final byte CLEAR_ON_DESELECT = 2;

    /** The API version, major.minor: 3.2. */
    private static final short API_VERSION = 0x0302;
    /** The size of the commit buffer in bytes. */
    private static final short COMMIT_CAPACITY = 512;

    /**
     * Maps each array made by makeArrayView to its attribute bits. Keys are weak, so an entry goes
     * away once its array is unreachable, and arrays compare by identity, so an array with equal
     * contents is not taken for a view.
     */
    private static final Map<Object, Short> views = new WeakHashMap<>();
    /**
     * Saved ranges in recording order; abortTransaction replays them newest first.
     */
    private static final List<Undo> commitBuffer = new ArrayList<>();
    /**
     * Bytes held by commitBuffer, kept within COMMIT_CAPACITY by the check in recordAtomicWrite
     * and reset to 0 on commit.
     */
    private static short commitUsed;
    /**
     * Holds 0 with no transaction open and 1 while one is; beginTransaction refuses to go deeper.
     */
    private static byte transactionDepth;

    /** The bytes an atomic write overwrote in a transaction. */
    private record Undo(byte[] array, short offset, byte[] bytes) {
    }

    JCSystem() {
    }

    /**
     * Records the <code>length</code> bytes at <code>offset</code> that an atomic write is about to
     * overwrite, while a transaction is in progress. Writes to a transient array are not recorded.
     *
     * @throws ArrayIndexOutOfBoundsException if the range is outside the array
     * @throws TransactionException <code>BUFFER_FULL</code> if the commit buffer has no room for them
     */
    static void recordAtomicWrite(byte[] array, short offset, short length) {
        // The range is checked even outside a transaction, so a caller such as Util.setShort fails
        // before it changes any byte.
        Util.checkRange(array, offset, length);
        // Only persistent arrays are saved, so abort does not restore the contents of transient
        // arrays.
        if (transactionDepth != 0 && isTransient(array) == NOT_A_TRANSIENT_OBJECT) {
            // Example: with 300 bytes already saved, 212 remain, so a 250-byte write throws
            // BUFFER_FULL and nothing is recorded.
            if (length > getUnusedCommitCapacity()) {
                TransactionException.throwIt(TransactionException.BUFFER_FULL);
            }
            // The old bytes are copied now, before the caller overwrites them; a zero length
            // records an empty entry.
            commitBuffer.add(new Undo(array, offset, Arrays.copyOfRange(array, offset, offset + length)));
            commitUsed += length;
        }
    }

    /**
     * @return a new array of the <code>ARRAY_TYPE_*</code>
     * @throws SystemException <code>ILLEGAL_VALUE</code> if the type is unknown
     */
    static Object newArray(byte elementType, short length) {
        // A negative length surfaces as NegativeArraySizeException from the array creation.
        switch (elementType) {
            case ARRAY_TYPE_BOOLEAN:
                return new boolean[length];
            case ARRAY_TYPE_BYTE:
                return new byte[length];
            case ARRAY_TYPE_SHORT:
                return new short[length];
            case ARRAY_TYPE_INT:
                return new int[length];
            case ARRAY_TYPE_OBJECT:
                return new Object[length];
            default:
                throw new SystemException(SystemException.ILLEGAL_VALUE);
        }
    }

    /**
     * Zeroes, or nulls, every element of the array.
     *
     * @return the array's length
     */
    static int clearArray(Object array) {
        int length = Array.getLength(array);
        for (int i = 0; i < length; i++) {
            // Array.setByte widens its value into short and int arrays but cannot store into
            // boolean or Object arrays, so those two get their own branches.
            if (array instanceof Object[]) {
                Array.set(array, i, null);
            } else if (array instanceof boolean[]) {
                Array.setBoolean(array, i, false);
            } else {
                Array.setByte(array, i, (byte) 0);
            }
        }
        return length;
    }

    /**
     * @return the JVM's free heap in bytes
     * @throws SystemException <code>ILLEGAL_VALUE</code> if the memory type is unknown
     */
    private static int availableMemory(byte memoryType) {
        // Valid types are the three MEMORY_TYPE_* values, 0 to 2; all three report the same heap
        // figure.
        if (memoryType < MEMORY_TYPE_PERSISTENT || memoryType > MEMORY_TYPE_TRANSIENT_DESELECT) {
            SystemException.throwIt(SystemException.ILLEGAL_VALUE);
        }
        Runtime runtime = Runtime.getRuntime();
        // Free heap plus the heap not yet claimed up to the maximum; the result is clamped because
        // maxMemory is Long.MAX_VALUE when the heap has no limit.
        return (int) Math.min(Integer.MAX_VALUE, runtime.maxMemory() - runtime.totalMemory() + runtime.freeMemory());
    }
    
    public static byte isTransient(Object objRef) {
        return CardRuntimeEnvironment.transientEvent(objRef);
    }

    /**
     * Each makeTransient* method allocates a fresh array and returns the result of passing it to
     * CardRuntimeEnvironment.makeTransient with the clear event.
     */
    public static boolean[] makeTransientBooleanArray(short objLength, byte event) throws NegativeArraySizeException, SystemException {
        return CardRuntimeEnvironment.makeTransient(new boolean[objLength], event);
    }

    public static byte[] makeTransientByteArray(short objLength, byte event) throws NegativeArraySizeException, SystemException {
        return CardRuntimeEnvironment.makeTransient(new byte[objLength], event);
    }

    public static short[] makeTransientShortArray(short objLength, byte event) throws NegativeArraySizeException, SystemException {
        return CardRuntimeEnvironment.makeTransient(new short[objLength], event);
    }

    public static Object[] makeTransientObjectArray(short objLength, byte event)
            throws NegativeArraySizeException, SystemException {
        return CardRuntimeEnvironment.makeTransient(new Object[objLength], event);
    }

    /**
     * newArray rejects an unknown element type with ILLEGAL_VALUE before anything is registered;
     * global arrays are registered as CLEAR_ON_RESET.
     */
    public static Object makeGlobalArray(byte elementType, short length) {
        return CardRuntimeEnvironment.makeTransient(newArray(elementType, length), CLEAR_ON_RESET);
    }

    public static Object makeArrayView(Object arrObj, short arrOff, short arrLen, short attribs, Shareable interfaceObj) {
        // Builds a new array of the source's component type and copies arrLen elements from arrOff
        // into it; a bad range fails in System.arraycopy before the map is touched.
        Object view = Array.newInstance(arrObj.getClass().getComponentType(), arrLen);
        System.arraycopy(arrObj, arrOff, view, 0, arrLen);
        // Registering the attribute bits is what lets isArrayView and getAttributes recognize the
        // returned array.
        views.put(view, attribs);
        return view;
    }

    /**
     * The typed variants cast the generic result, which holds because the view has the source's
     * component type.
     */
    public static boolean[] makeBooleanArrayView(boolean[] bArray, short bOff, short bLen, short attribs,
            Shareable interfaceObj) {
        return (boolean[]) makeArrayView(bArray, bOff, bLen, attribs, interfaceObj);
    }

    public static byte[] makeByteArrayView(byte[] bArray, short bOff, short bLen, short attribs, Shareable interfaceObj) {
        return (byte[]) makeArrayView(bArray, bOff, bLen, attribs, interfaceObj);
    }

    public static short[] makeShortArrayView(short[] bArray, short bOff, short bLen, short attribs, Shareable interfaceObj) {
        return (short[]) makeArrayView(bArray, bOff, bLen, attribs, interfaceObj);
    }

    public static boolean isArrayView(Object arrayObj) {
        return views.containsKey(arrayObj);
    }

    public static short getAttributes(Object arrayObj) throws SystemException {
        Short attributes = views.get(arrayObj);
        // Any array that makeArrayView did not return, including null, throws ILLEGAL_VALUE.
        if (attributes == null) {
            SystemException.throwIt(SystemException.ILLEGAL_VALUE);
        }
        return attributes;
    }

    public static short getVersion() {
        return API_VERSION;
    }

    public static AID getAID() {
        return SensitiveResult.store(CardRuntimeEnvironment.selected);
    }

    public static AID lookupAID(byte[] buffer, short offset, byte length) {
        SensitiveResult.reset();
        // Linear scan of the installed AIDs that returns the first one whose bytes equal the given
        // range, or null if none match.
        for (AID aid : CardRuntimeEnvironment.installed.keySet()) {
            if (aid.equals(buffer, offset, length)) {
                return SensitiveResult.store(aid);
            }
        }
        return SensitiveResult.store((AID) null);
    }

    public static void beginTransaction() throws TransactionException {
        // Only one level is allowed: a second begin throws IN_PROGRESS instead of counting up.
        if (transactionDepth != 0) {
            TransactionException.throwIt(TransactionException.IN_PROGRESS);
        }
        transactionDepth = 1;
    }

    public static void abortTransaction() throws TransactionException {
        // Walks from newest to oldest, so a range saved twice gets its older copy, which holds the
        // pre-transaction value, written last.
        for (int i = commitBuffer.size() - 1; i >= 0; i--) {
            Undo undo = commitBuffer.get(i);
            System.arraycopy(undo.bytes, 0, undo.array, undo.offset, undo.bytes.length);
        }
        // The commit then empties the buffer and ends the transaction. With no transaction open
        // the loop has nothing to restore and the commit throws NOT_IN_PROGRESS.
        commitTransaction();
    }

    public static void commitTransaction() throws TransactionException {
        if (transactionDepth == 0) {
            TransactionException.throwIt(TransactionException.NOT_IN_PROGRESS);
        }
        commitBuffer.clear();
        commitUsed = 0;
        transactionDepth = 0;
    }

    public static byte getTransactionDepth() {
        return transactionDepth;
    }

    public static short getUnusedCommitCapacity() {
        // Never negative, since commitUsed stays within COMMIT_CAPACITY; the value is 512 whenever
        // no transaction is open.
        return (short) (COMMIT_CAPACITY - commitUsed);
    }

    public static short getMaxCommitCapacity() {
        return COMMIT_CAPACITY;
    }

    public static AID getPreviousContextAID() {
        return SensitiveResult.store(CardRuntimeEnvironment.previous);
    }

    public static short getAvailableMemory(byte memoryType) throws SystemException {
        // Caps the value at 32767 so that larger heaps don't wrap to negative shorts.
        return (short) Math.min(Short.MAX_VALUE, availableMemory(memoryType));
    }

    public static void getAvailableMemory(short[] memoryInfo, short infoOffset, byte memoryType)
            throws SystemException {
        int available = availableMemory(memoryType);
        // High 16 bits first: 100000 (0x000186A0) stores 1, then (short) 0x86A0, which reads as
        // -31072.
        memoryInfo[infoOffset] = (short) (available >>> 16);
        memoryInfo[infoOffset + 1] = (short) available;
    }

    public static void getAvailableMemory(byte[] buffer, short offset, byte memoryType) throws SystemException {
        int available = availableMemory(memoryType);
        // Big-endian: fills offset+3 down to offset, shifting 8 bits each step, so 100000 becomes
        // 00 01 86 A0.
        for (int i = 3; i >= 0; i--, available >>>= 8) {
            buffer[offset + i] = (byte) available;
        }
    }

    public static Shareable getAppletShareableInterfaceObject(AID serverAID, byte parameter) {
        // Looks up the installed entry keyed by serverAID; an AID that is not installed yields
        // null.
        return SensitiveResult.store(CardRuntimeEnvironment.installed.get(serverAID));
    }

    public static boolean isObjectDeletionSupported() {
        return true;
    }

    public static void requestObjectDeletion() throws SystemException {
        // Deletion is left to the JVM garbage collector, which System.gc only asks to run.
        System.gc();
    }

    public static byte getAssignedChannel() {
        return CardRuntimeEnvironment.channel;
    }

    public static boolean isAppletActive(AID aid) {
        // Compares only with the selected applet; null is never active.
        return aid != null && aid.equals(CardRuntimeEnvironment.selected);
    }
}
