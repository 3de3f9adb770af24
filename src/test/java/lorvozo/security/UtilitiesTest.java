package lorvozo.security;

import static org.junit.jupiter.api.Assertions.*;

import javacard.framework.AID;
import javacard.framework.CardRuntimeEnvironment;
import javacard.framework.JCSystem;
import javacard.framework.SensitiveArrays;
import javacard.framework.SystemException;
import javacard.framework.Util;
import lorvozo.apdu.util.APDUUtil;
import lorvozo.framework.event.EventRegistry;
import lorvozo.framework.event.EventSource;
import lorvozo.framework.util.intx.JCint;
import lorvozo.security.util.MonotonicCounter;
import org.junit.jupiter.api.Test;

class UtilitiesTest {

    @Test
    void jcintPacksBigEndianInts() {
        // Bytes are joined most significant first, so the first byte lands in the top eight bits.
        assertEquals(0x01020304, JCint.makeInt((byte) 1, (byte) 2, (byte) 3, (byte) 4));
        // Two shorts join the same way: -1 gives the high half 0xFFFF and 0x8000 the low half,
        // with no sign extension spilling into the result.
        assertEquals(0xFFFF8000, JCint.makeInt((short) -1, (short) 0x8000));
        byte[] b = new byte[6];
        // setInt returns the offset just past the four written bytes, here 1 + 4 = 5.
        assertEquals(5, JCint.setInt(b, (short) 1, 0xCAFEBABE));
        assertEquals(0xCAFEBABE, JCint.getInt(b, (short) 1));
        int[] transientInts = JCint.makeTransientIntArray((short) 2, JCSystem.CLEAR_ON_RESET);
        transientInts[1] = 9;
        // The reset clears every CLEAR_ON_RESET array, so the 9 written above reads back as zero.
        CardRuntimeEnvironment.reset();
        assertEquals(0, transientInts[1]);
        // Offset 1 and length 2 over {1, 2, 3} select the last two elements. The view carries the
        // writable attribute that getAttributes reports, while a plain array makes getAttributes
        // throw.
        int[] view = JCint.makeIntArrayView(new int[] {1, 2, 3}, (short) 1, (short) 2, JCSystem.ATTR_WRITABLE_VIEW, null);
        assertArrayEquals(new int[] {2, 3}, view);
        assertTrue(JCSystem.isArrayView(view));
        assertEquals(JCSystem.ATTR_WRITABLE_VIEW, JCSystem.getAttributes(view));
        assertThrows(SystemException.class, () -> JCSystem.getAttributes(new int[1]));
    }

    @Test
    void apduUtilDecodesBothInterindustryCodings() {
        // In first interindustry coding, bit 0x10 asks for command chaining, bits 0x0C for secure
        // messaging, and the low two bits of 0x1D give channel 1.
        byte first = 0x1D;
        assertTrue(APDUUtil.isISOInterindustryCLA(first));
        assertEquals(1, APDUUtil.getCLAChannel(first));
        assertTrue(APDUUtil.isSecureMessagingCLA(first));
        assertTrue(APDUUtil.isCommandChainingCLA(first));
        // In further interindustry coding, 0x20 marks secure messaging and chaining bit 0x10 is
        // clear. The low nibble 3 plus 4 gives channel 7.
        byte further = 0x63;
        assertTrue(APDUUtil.isISOInterindustryCLA(further));
        assertEquals(7, APDUUtil.getCLAChannel(further));
        assertTrue(APDUUtil.isSecureMessagingCLA(further));
        assertFalse(APDUUtil.isCommandChainingCLA(further));
        // A set top bit marks a proprietary class. 0xFF is never a valid class byte, and 0x20
        // falls in a reserved range, so neither passes isValidCLA.
        assertFalse(APDUUtil.isISOInterindustryCLA((byte) 0x80));
        assertFalse(APDUUtil.isValidCLA((byte) 0xFF));
        assertFalse(APDUUtil.isValidCLA((byte) 0x20));
    }

    @Test
    void eventRegistryIsOnePerSource() {
        // Each anonymous subclass is a distinct source. A repeat lookup for the same source
        // returns the same registry.
        EventSource a = new EventSource() { };
        EventRegistry registry = EventRegistry.getEventRegistry(a);
        assertSame(registry, EventRegistry.getEventRegistry(a));
        assertNotSame(registry, EventRegistry.getEventRegistry(new EventSource() { }));
    }

    @Test
    void sensitiveResultChecksWhatTheLastSensitiveMethodReturned() {
        byte[] a = {1, 2};
        // Comparing byte 2 against byte 1 yields 1, which SensitiveResult records. The range
        // asserts pin it to exactly 1, and assertZero and assertTrue refuse it.
        Util.arrayCompare(a, (short) 1, a, (short) 0, (short) 1);
        SensitiveResult.assertPositive();
        SensitiveResult.assertGreaterThan((short) 0);
        SensitiveResult.assertLessThan((short) 2);
        assertThrows(SecurityException.class, SensitiveResult::assertZero);
        assertThrows(SecurityException.class, SensitiveResult::assertTrue);
        // Swapping the operands makes the recorded result negative.
        Util.arrayCompare(a, (short) 0, a, (short) 1, (short) 1);
        SensitiveResult.assertNegative();
        AID aid = new AID(a, (short) 0, (byte) 2);
        // The AID must be installed for lookupAID to find it. The check passes for the object
        // lookupAID returned, but an AID built anew from the same bytes is refused.
        CardRuntimeEnvironment.install(aid, null);
        SensitiveResult.assertEquals(JCSystem.lookupAID(a, (short) 0, (byte) 2));
        assertThrows(SecurityException.class, () -> SensitiveResult.assertEquals(new AID(a, (short) 0, (byte) 2)));
        // Two bytes from offset 1 overrun the two-byte array, so arrayCompare throws.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> Util.arrayCompare(a, (short) 0, a, (short) 1, (short) 2));
        // The array was never marked integrity-sensitive, so the recorded result is false. After
        // reset nothing is recorded, and even assertFalse throws.
        SensitiveArrays.isIntegritySensitive(a);
        SensitiveResult.assertFalse();
        SensitiveResult.reset();
        assertThrows(SecurityException.class, SensitiveResult::assertFalse);
    }

    @Test
    void monotonicCounterOnlyGrows() {
        // This is a two-byte counter cleared on reset. setValue accepts three bytes whose extra
        // leading byte is zero, storing 0x0100 and returning 2.
        MonotonicCounter counter = MonotonicCounter.getInstance((short) 2, JCSystem.MEMORY_TYPE_TRANSIENT_RESET);
        assertEquals(2, counter.setValue(new byte[] {0, 1, 0}, (short) 0, (short) 3));
        // 0x0100 + 5 = 0x0105, and incrementBy returns the new value.
        assertEquals(0x0105, counter.incrementBy((short) 5));
        byte[] out = new byte[2];
        assertEquals(2, counter.get(out, (short) 0));
        assertArrayEquals(new byte[] {1, 5}, out);
        // The counter value 0x0105 is greater than the four-byte value 0x0104, so compareTo gives
        // 1. A new four-byte persistent counter compares below it with -1.
        assertEquals(1, counter.compareTo(new byte[] {0, 0, 1, 4}, (short) 0, (short) 4));
        assertEquals(-1, MonotonicCounter.getInstance((short) 4, JCSystem.MEMORY_TYPE_PERSISTENT).compareTo(counter));
        // Both values are refused with ArithmeticException: lowering to 0x0104, and 0x010000,
        // which needs three significant bytes.
        assertThrows(ArithmeticException.class, () -> counter.setValue(new byte[] {1, 4}, (short) 0, (short) 2));
        assertThrows(ArithmeticException.class, () -> counter.setValue(new byte[] {1, 0, 0}, (short) 0, (short) 3));
        // From 0xFFFE one step reaches 0xFFFF, returned as the short -1. The next step would
        // overflow two bytes, so it throws and the counter is left at its maximum.
        counter.setValue(new byte[] {(byte) 0xFF, (byte) 0xFE}, (short) 0, (short) 2);
        assertEquals(-1, counter.incrementBy((short) 1));
        assertThrows(ArithmeticException.class, () -> counter.incrementBy((short) 1));
        assertTrue(counter.equalsMax());
        // A counter of zero bytes cannot be made.
        assertThrows(SystemException.class, () -> MonotonicCounter.getInstance((short) 0, JCSystem.MEMORY_TYPE_PERSISTENT));
    }
}
