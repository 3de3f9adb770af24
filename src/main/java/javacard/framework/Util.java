package javacard.framework;

public class Util {
    Util() {
    }

    public final static native short arrayCopy(byte[] src, short srcOff, byte[] dest, short dstOff, short length) throws ArrayIndexOutOfBoundsException, NullPointerException, TransactionException;

    public final static native short arrayCopyNonAtomic(byte[] src, short srcOff, byte[] dest, short dstOff, short length) throws ArrayIndexOutOfBoundsException, NullPointerException, SystemException;

    public final static native short arrayFill(byte[] bArray, short bOff, short bLen, byte bValue) throws ArrayIndexOutOfBoundsException, NullPointerException;

    public final static native short arrayFillNonAtomic(byte[] bArray, short bOff, short bLen, byte bValue) throws ArrayIndexOutOfBoundsException, NullPointerException, SystemException;

    public final static native byte arrayCompare(byte[] src, short srcOff, byte[] dest, short dstOff, short length) throws ArrayIndexOutOfBoundsException, NullPointerException;

    public final static short makeShort(byte b1, byte b2) {
        return 0;
    }

    public final static short getShort(byte[] bArray, short bOff) throws NullPointerException, ArrayIndexOutOfBoundsException {
        return 0;
    }

    public final static native short setShort(byte[] bArray, short bOff, short sValue) throws TransactionException, NullPointerException, ArrayIndexOutOfBoundsException;
}
