/*
 * Byte-array helpers for copying, filling, comparing and big-endian short packing. The atomic
 * variants first pass the destination range to JCSystem.recordAtomicWrite, which checks it and,
 * inside an open transaction, saves its old bytes. They then delegate to the non-atomic variant.
 * Writers return the offset just past the last byte written.
 */
package javacard.framework;

import java.util.Arrays;
import lorvozo.security.SensitiveResult;

public class Util {
    Util() {
    }

    /**
     * @throws ArrayIndexOutOfBoundsException if the <code>length</code> bytes at <code>offset</code>
     *         are not all within the array, or the length is negative
     * @throws NullPointerException if the array is null
     */
    static void checkRange(byte[] array, short offset, short length) {
        // The sum is done in int, so it cannot wrap as a short would: offset 32000 with length
        // 1000 gives 33000 and fails against any shorter array.
        if (offset < 0 || length < 0 || offset + length > array.length) {
            throw new ArrayIndexOutOfBoundsException();
        }
    }

    public final static short arrayCopy(byte[] src, short srcOff, byte[] dest, short dstOff, short length) throws ArrayIndexOutOfBoundsException, NullPointerException, TransactionException {
        SensitiveResult.reset();
        // The source is checked here and the destination range by recordAtomicWrite, so either one
        // fails before any byte is saved or copied.
        checkRange(src, srcOff, length);
        JCSystem.recordAtomicWrite(dest, dstOff, length);
        return arrayCopyNonAtomic(src, srcOff, dest, dstOff, length);
    }

    public final static short arrayCopyNonAtomic(byte[] src, short srcOff, byte[] dest, short dstOff, short length) throws ArrayIndexOutOfBoundsException, NullPointerException, SystemException {
        SensitiveResult.reset();
        // Bounds checking comes from System.arraycopy, which also copies overlapping ranges as if
        // through a temporary array.
        System.arraycopy(src, srcOff, dest, dstOff, length);
        // Example: 5 bytes copied to dstOff 10 return 15.
        return SensitiveResult.store((short) (dstOff + length));
    }

    public final static short arrayFill(byte[] bArray, short bOff, short bLen, byte bValue) throws ArrayIndexOutOfBoundsException, NullPointerException {
        SensitiveResult.reset();
        // recordAtomicWrite does the range check here, and the non-atomic fill checks it again.
        JCSystem.recordAtomicWrite(bArray, bOff, bLen);
        return arrayFillNonAtomic(bArray, bOff, bLen, bValue);
    }

    public final static short arrayFillNonAtomic(byte[] bArray, short bOff, short bLen, byte bValue) throws ArrayIndexOutOfBoundsException, NullPointerException, SystemException {
        SensitiveResult.reset();
        checkRange(bArray, bOff, bLen);
        Arrays.fill(bArray, bOff, bOff + bLen, bValue);
        return SensitiveResult.store((short) (bOff + bLen));
    }

    public final static byte arrayCompare(byte[] src, short srcOff, byte[] dest, short dstOff, short length) throws ArrayIndexOutOfBoundsException, NullPointerException {
        SensitiveResult.reset();
        checkRange(src, srcOff, length);
        checkRange(dest, dstOff, length);
        // Unsigned comparison, so 0x80 sorts above 0x7F. signum reduces the result to -1, 0 or 1,
        // and a zero length compares equal.
        int c = Arrays.compareUnsigned(src, srcOff, srcOff + length, dest, dstOff, dstOff + length);
        return (byte) SensitiveResult.store((short) Integer.signum(c));
    }

    public final static short makeShort(byte b1, byte b2) {
        // Masking b2 stops sign extension: 0x12 and 0xFF give 0x12FF, whereas an unmasked 0xFF
        // would widen to -1 and set all the high bits.
        return (short) ((b1 << 8) | (b2 & 0xFF));
    }

    public final static short getShort(byte[] bArray, short bOff) throws NullPointerException, ArrayIndexOutOfBoundsException {
        // Reads big-endian, so bOff must leave room for two bytes or the second read throws.
        return makeShort(bArray[bOff], bArray[bOff + 1]);
    }

    public final static short setShort(byte[] bArray, short bOff, short sValue) throws TransactionException, NullPointerException, ArrayIndexOutOfBoundsException {
        // The two-byte range is checked and, inside a transaction, saved before either byte
        // changes.
        JCSystem.recordAtomicWrite(bArray, bOff, (short) 2);
        bArray[bOff] = (byte) (sValue >> 8);
        bArray[bOff + 1] = (byte) sValue;
        return (short) (bOff + 2);
    }
}
