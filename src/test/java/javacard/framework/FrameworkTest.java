/*
 * Exercises the card framework emulation: exception reasons, byte-array utilities, transient and
 * global arrays, transactions, runtime queries, resources and integrity-sensitive arrays. Card
 * state is driven through CardRuntimeEnvironment's static calls install, select, reset and
 * putResource. The assertions then read that state back through JCSystem, Util, Resources and
 * SensitiveArrays. Each test that selects an applet installs it first. A reset is what clears
 * reset-transient memory and ends an open transaction.
 */
package javacard.framework;

import static javacard.framework.JCSystem.*;
import static javacard.framework.TransactionException.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import lorvozo.biometry.BioException;
import lorvozo.biometry1toN.Bio1toNException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class FrameworkTest {
    /**
     * Two AIDs that differ only in their last byte, so lookups and equality checks can tell the
     * applet from the server.
     */
    private static final byte[] APPLET = {(byte) 0xA0, 0, 0, 0, 0x62, 1};
    private static final byte[] SERVER = {(byte) 0xA0, 0, 0, 0, 0x62, 2};

    /**
     * Wraps the whole array, from offset 0 for its full length, in an AID.
     */
    static AID aid(byte[] bytes) {
        return new AID(bytes, (short) 0, (byte) bytes.length);
    }

    /**
     * Checks both the thrown type and the reason code it carries, since several reasons share one
     * exception type.
     */
    static void throwsReason(Class<? extends CardRuntimeException> type, short reason, Executable call) {
        assertEquals(reason, assertThrows(type, call).getReason());
    }

    @Test
    void throwItOfTheExceptionsNoJobThrowsCarriesTheReason() {
        // The same reason 7 goes into each throwIt and must come back unchanged from getReason.
        short r = 7;
        throwsReason(APDUException.class, r, () -> APDUException.throwIt(r));
        throwsReason(BioException.class, r, () -> BioException.throwIt(r));
        throwsReason(Bio1toNException.class, r, () -> Bio1toNException.throwIt(r));
    }

    @Test
    void utilCopiesFillsComparesAndPacksShorts() {
        byte[] a = {1, 2, 3, 4, 5};
        // Source and destination overlap, with a[0..2] going to a[1..3]; the expected {1,1,2,3,5}
        // shows the source is read as it was before the copy, and the return is the destination
        // end, 1 + 3 = 4.
        assertEquals(4, Util.arrayCopy(a, (short) 0, a, (short) 1, (short) 3));
        assertArrayEquals(new byte[] {1, 1, 2, 3, 5}, a);
        // Fills indexes 1 and 2 with 9 and returns 1 + 2 = 3, leaving {1,9,9,3,5}.
        assertEquals(3, Util.arrayFillNonAtomic(a, (short) 1, (short) 2, (byte) 9));
        // 0x01 against 0x80 gives -1, so bytes compare unsigned (1 < 128); a signed compare would
        // see 1 > -128 and return 1.
        assertEquals(-1, Util.arrayCompare(new byte[] {1}, (short) 0, new byte[] {(byte) 0x80}, (short) 0, (short) 1));
        // Writes two bytes at indexes 1 and 2 and returns 1 + 2 = 3; getShort reads the same value
        // back.
        assertEquals(3, Util.setShort(a, (short) 1, (short) 0xFF01));
        assertEquals((short) 0xFF01, Util.getShort(a, (short) 1));
        // Offset 4 plus length 2 reaches past the 5-byte array, and the negative length below is
        // refused the same way.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> Util.arrayFill(a, (short) 4, (short) 2, (byte) 0));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> Util.arrayCompare(a, (short) 0, a, (short) 0, (short) -1));
    }

    @Test
    void transientArraysAreClearedByResetAndDeselect() {
        // One reset-cleared byte array, one deselect-cleared object array and one global int
        // array, each given a nonzero value below so that clearing is visible.
        byte[] onReset = JCSystem.makeTransientByteArray((short) 2, CLEAR_ON_RESET);
        Object[] onDeselect = JCSystem.makeTransientObjectArray((short) 1, CLEAR_ON_DESELECT);
        int[] global = (int[]) JCSystem.makeGlobalArray(ARRAY_TYPE_INT, (short) 1);
        assertEquals(CLEAR_ON_DESELECT, JCSystem.isTransient(onDeselect));
        assertEquals(NOT_A_TRANSIENT_OBJECT, JCSystem.isTransient(new byte[1]));
        onReset[0] = 1;
        onDeselect[0] = "x";
        global[0] = 5;
        CardRuntimeEnvironment.install(aid(APPLET), null);
        CardRuntimeEnvironment.select(aid(APPLET), (byte) 0);
        // Selecting the same applet a second time acts as a deselect: the deselect-cleared slot is
        // emptied while the reset-cleared byte survives.
        CardRuntimeEnvironment.select(aid(APPLET), (byte) 0);
        assertNull(onDeselect[0]);
        assertEquals(1, onReset[0]);
        // Reset clears both the reset-cleared byte, which held 1, and the global int, which held
        // 5, so their sum is 0.
        CardRuntimeEnvironment.reset();
        assertEquals(0, onReset[0] + global[0]);
        // Event code 3 and array type 9 are both refused with ILLEGAL_VALUE.
        throwsReason(SystemException.class, SystemException.ILLEGAL_VALUE, () -> JCSystem.makeTransientShortArray((short) 1, (byte) 3));
        throwsReason(SystemException.class, SystemException.ILLEGAL_VALUE, () -> JCSystem.makeGlobalArray((byte) 9, (short) 1));
    }

    @Test
    void abortRestoresWhatAtomicWritesChanged() {
        byte[] a = {1, 2, 3, 4, 5};
        short max = JCSystem.getMaxCommitCapacity();
        JCSystem.beginTransaction();
        // Inside the transaction, arrayFill and setShort are atomic and log 2 bytes each;
        // arrayCopyNonAtomic and writes to a transient array are not logged.
        Util.arrayFill(a, (short) 0, (short) 2, (byte) 0);
        Util.setShort(a, (short) 2, (short) 0);
        Util.arrayCopyNonAtomic(new byte[] {7}, (short) 0, a, (short) 4, (short) 1);
        byte[] t = JCSystem.makeTransientByteArray((short) 1, CLEAR_ON_DESELECT);
        Util.arrayFill(t, (short) 0, (short) 1, (byte) 7);
        // Hence 4 bytes of commit capacity are in use: 2 from the fill and 2 from the short.
        assertEquals(max - 4, JCSystem.getUnusedCommitCapacity());
        // Abort restores a[0..3] to 1,2,3,4 but keeps the non-atomic 7 at a[4] and the 7 in the
        // transient array, and it releases the used capacity.
        JCSystem.abortTransaction();
        assertArrayEquals(new byte[] {1, 2, 3, 4, 7}, a);
        assertEquals(7, t[0]);
        assertEquals(max, JCSystem.getUnusedCommitCapacity());
    }

    @Test
    void transactionMisuseAndAFullCommitBufferThrowAndAResetAborts() {
        // Abort or commit with no open transaction throws NOT_IN_PROGRESS, and a nested begin
        // throws IN_PROGRESS.
        throwsReason(TransactionException.class, NOT_IN_PROGRESS, JCSystem::abortTransaction);
        JCSystem.beginTransaction();
        throwsReason(TransactionException.class, IN_PROGRESS, JCSystem::beginTransaction);
        // One byte more than the whole commit buffer, so an atomic fill of all of it must fail
        // with BUFFER_FULL.
        byte[] big = new byte[JCSystem.getMaxCommitCapacity() + 1];
        throwsReason(TransactionException.class, BUFFER_FULL, () -> Util.arrayFill(big, (short) 0, (short) big.length, (byte) 1));
        // A one-byte atomic write still fits in the open transaction, leaving something for the
        // reset to undo.
        Util.arrayFill(big, (short) 0, (short) 1, (byte) 1);
        // Reset aborts the open transaction: the byte returns to 0, and a later commit finds none
        // in progress.
        CardRuntimeEnvironment.reset();
        assertEquals(0, big[0]);
        throwsReason(TransactionException.class, NOT_IN_PROGRESS, JCSystem::commitTransaction);
    }

    @Test
    void runtimeQueriesReadTheCardRuntime() {
        Shareable served = new Shareable() { };
        // Only the server is installed with a shareable object; the applet gets null.
        CardRuntimeEnvironment.install(aid(APPLET), null);
        CardRuntimeEnvironment.install(aid(SERVER), served);
        // Selecting the server first makes it the previous context once the applet is selected on
        // channel 2.
        CardRuntimeEnvironment.select(aid(SERVER), (byte) 0);
        CardRuntimeEnvironment.select(aid(APPLET), (byte) 2);
        assertEquals(0x0302, JCSystem.getVersion());
        assertEquals(aid(APPLET), JCSystem.getAID());
        assertEquals(aid(SERVER), JCSystem.getPreviousContextAID());
        assertEquals(2, JCSystem.getAssignedChannel());
        assertTrue(JCSystem.isAppletActive(aid(APPLET)));
        assertEquals(aid(SERVER), JCSystem.lookupAID(SERVER, (short) 0, (byte) SERVER.length));
        // The object handed to install comes back as the same instance.
        assertSame(served, JCSystem.getAppletShareableInterfaceObject(aid(SERVER), (byte) 0));
        assertTrue(JCSystem.getAvailableMemory(MEMORY_TYPE_PERSISTENT) > 0);
        // The short-array and byte-array forms of getAvailableMemory are read for different
        // transient memory types. The first short of the byte form, taken with Util.getShort, must
        // be zero exactly when the first value of the short form is.
        short[] info = new short[2];
        JCSystem.getAvailableMemory(info, (short) 0, MEMORY_TYPE_TRANSIENT_RESET);
        byte[] bytes = new byte[4];
        JCSystem.getAvailableMemory(bytes, (short) 0, MEMORY_TYPE_TRANSIENT_DESELECT);
        assertEquals(Util.getShort(bytes, (short) 0) != 0, info[0] != 0);
        // Memory type 5 is refused.
        assertThrows(SystemException.class, () -> JCSystem.getAvailableMemory((byte) 5));
    }

    @Test
    void resourcesGiveTheirSizeAndViews() throws IOException {
        // Resource 1 holds 3 bytes, so a view from offset 1 of length 2 yields {2, 3}; the
        // unregistered id 2 throws IOException.
        CardRuntimeEnvironment.putResource((short) 1, new byte[] {1, 2, 3});
        Resources resources = Resources.getResources();
        assertEquals(3, resources.getSize((short) 1));
        assertArrayEquals(new byte[] {2, 3}, resources.getView((short) 1, (short) 1, (short) 2));
        assertThrows(IOException.class, () -> resources.getView((short) 2));
    }

    @Test
    void integritySensitiveArraysAreRecordedAndCleared() {
        // A 3-short array in deselect-cleared transient memory, registered as integrity-sensitive.
        short[] array = (short[]) SensitiveArrays.makeIntegritySensitiveArray(ARRAY_TYPE_SHORT,
                MEMORY_TYPE_TRANSIENT_DESELECT, (short) 3);
        assertTrue(SensitiveArrays.isIntegritySensitive(array));
        assertEquals(CLEAR_ON_DESELECT, JCSystem.isTransient(array));
        SensitiveArrays.assertIntegrity(array);
        // A plain write gives clearArray a nonzero element to zero; clearArray returns 3 for this
        // 3-element array.
        array[1] = 4;
        assertEquals(3, SensitiveArrays.clearArray(array));
        assertEquals(0, array[1]);
        // An ordinary array not made through SensitiveArrays fails assertIntegrity, and memory
        // type 7 is refused at creation.
        assertThrows(SystemException.class, () -> SensitiveArrays.assertIntegrity(new short[3]));
        assertThrows(SystemException.class, () -> SensitiveArrays.makeIntegritySensitiveArray(ARRAY_TYPE_BYTE, (byte) 7, (short) 1));
    }
}
