/*
 * Tests TimeDuration arithmetic, comparison, BCD conversion and error handling, and checks that
 * SysTime.uptime grows. plus, minus, abs and neg change the duration they are called on and return
 * it, so calls chain and d keeps each change. compareTo takes either a value with a unit or
 * another duration. The BCD form packs two decimal digits per byte.
 */
package lorvozo.framework.time;

import static lorvozo.framework.time.TimeDuration.*;
import static org.junit.jupiter.api.Assertions.*;

import javacard.framework.JCSystem;
import org.junit.jupiter.api.Test;

class TimeDurationTest {

    /**
     * A persistent duration of value in unit; getInstance takes the unit before the value.
     */
    private static TimeDuration of(short value, short unit) {
        return getInstance(JCSystem.MEMORY_TYPE_PERSISTENT, unit, value);
    }

    @Test
    void durationsAddSubtractCompareAndRoundTripThroughBcd() {
        // 2 h + 30 min equals 150 min. Subtracting 3 h leaves -30 min, and abs makes it 30 min,
        // which is 1800 s, above 1799 s.
        TimeDuration d = of((short) 2, HOURS).plus((short) 30, MINUTES);
        assertEquals(0, d.compareTo((short) 150, MINUTES));
        d.minus(of((short) 3, HOURS));
        assertTrue(d.isNegative());
        d.abs();
        assertEquals(1, d.compareTo(of((short) 1799, SECONDS)));
        byte[] bcd = new byte[4];
        // 1800 s is written as BCD 0x18 0x00 at offset 1, using 2 of the 3 allowed bytes; 30 min
        // would need 1 byte, 0x30.
        assertEquals(2, d.toBytes(bcd, (short) 1, (short) 3, SECONDS));
        assertArrayEquals(new byte[] {0, 0x18, 0x00, 0}, bcd);
        assertEquals(1, d.getByteLength(MINUTES));
        // Reads the 1800 s back into a deselect-transient duration; negated and added to d, it
        // gives 0.
        TimeDuration read = getInstance(JCSystem.MEMORY_TYPE_TRANSIENT_DESELECT).set(bcd, (short) 1, (short) 2, SECONDS);
        assertEquals(JCSystem.MEMORY_TYPE_TRANSIENT_DESELECT, read.getMemoryType());
        assertEquals(0, read.neg().plus(d).compareTo((short) 0, DAYS));
        // One day equals 1440 minutes.
        assertEquals(0, of((short) 1, DAYS).compareTo((short) 1440, MINUTES));
    }

    @Test
    void uptimeGrows() throws InterruptedException {
        TimeDuration first = getInstance(JCSystem.MEMORY_TYPE_PERSISTENT);
        TimeDuration second = getInstance(JCSystem.MEMORY_TYPE_PERSISTENT);
        // Uptime is above 0 µs at the first read and larger after a 2 ms sleep.
        SysTime.uptime(first);
        Thread.sleep(2);
        SysTime.uptime(second);
        assertEquals(1, first.compareTo((short) 0, MICROS));
        assertEquals(1, second.compareTo(first));
    }

    @Test
    void badUnitsDigitsOverflowAndShortBuffersThrow() {
        TimeDuration d = of((short) 100, SECONDS);
        // Unit 8 is refused with INVALID_UNIT.
        assertEquals(DateTimeException.INVALID_UNIT, assertThrows(DateTimeException.class, () -> d.plus((short) 1, (short) 8)).getReason());
        // 0x1A holds a non-decimal digit. 100 s needs two BCD bytes, 0x01 0x00, so a one-byte
        // target is too short. Both cases give INVALID_VALUE.
        assertEquals(DateTimeException.INVALID_VALUE, assertThrows(DateTimeException.class,
                () -> d.set(new byte[] {0x1A}, (short) 0, (short) 1, SECONDS)).getReason());
        assertEquals(DateTimeException.INVALID_VALUE, assertThrows(DateTimeException.class,
                () -> d.toBytes(new byte[4], (short) 0, (short) 1, SECONDS)).getReason());
        // Sixteen nines of days overflow the duration with ArithmeticException, and after all
        // three failures d still holds 100 s.
        byte[] huge = {(byte) 0x99, (byte) 0x99, (byte) 0x99, (byte) 0x99, (byte) 0x99, (byte) 0x99, (byte) 0x99, (byte) 0x99};
        assertThrows(ArithmeticException.class, () -> d.set(huge, (short) 0, (short) 8, DAYS));
        assertEquals(0, d.compareTo((short) 100, SECONDS));
    }
}
