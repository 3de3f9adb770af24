package javacard.framework;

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

    JCSystem() {
    }
    
    public static native byte isTransient(Object objRef);

    public static native boolean[] makeTransientBooleanArray(short objLength, byte event) throws NegativeArraySizeException, SystemException;

    public static native byte[] makeTransientByteArray(short objLength, byte event) throws NegativeArraySizeException, SystemException;

    public static native short[] makeTransientShortArray(short objLength, byte event) throws NegativeArraySizeException, SystemException;

    public static native Object[] makeTransientObjectArray(short objLength, byte event)
            throws NegativeArraySizeException, SystemException;

    public static Object makeGlobalArray(byte elementType, short length) {
        return null;
    }

    public static native Object makeArrayView(Object arrObj, short arrOff, short arrLen, short attribs, Shareable interfaceObj);

    public static native boolean[] makeBooleanArrayView(boolean[] bArray, short bOff, short bLen, short attribs,
            Shareable interfaceObj);

    public static native byte[] makeByteArrayView(byte[] bArray, short bOff, short bLen, short attribs, Shareable interfaceObj);

    public static native short[] makeShortArrayView(short[] bArray, short bOff, short bLen, short attribs, Shareable interfaceObj);

    public static native boolean isArrayView(Object arrayObj);

    public static native short getAttributes(Object arrayObj) throws SystemException;

    public static short getVersion() {
        return 0;
    }

    public static AID getAID() {
        return null;
    }

    public static AID lookupAID(byte[] buffer, short offset, byte length) {
        return null;
    }

    public static void beginTransaction() throws TransactionException {
    }

    public static void abortTransaction() throws TransactionException {
    }

    public static void commitTransaction() throws TransactionException {
    }

    public static native byte getTransactionDepth();

    public static native short getUnusedCommitCapacity();

    public static native short getMaxCommitCapacity();

    public static AID getPreviousContextAID() {
        return null;
    }

    public static short getAvailableMemory(byte memoryType) throws SystemException {
        return 0;
    }

    public static void getAvailableMemory(short[] memoryInfo, short infoOffset, byte memoryType)
            throws SystemException {
    }

    public static void getAvailableMemory(byte[] buffer, short offset, byte memoryType) throws SystemException {
    }

    public static Shareable getAppletShareableInterfaceObject(AID serverAID, byte parameter) {
        return null;
    }

    public static boolean isObjectDeletionSupported() {
        return false;
    }

    public static void requestObjectDeletion() throws SystemException {
    }

    public static byte getAssignedChannel() {
        return 0;
    }

    public static boolean isAppletActive(AID aid) {
        return false;
    }
}
