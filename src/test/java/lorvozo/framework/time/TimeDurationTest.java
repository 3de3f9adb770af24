package lorvozo.framework.time;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javacard.framework.JCSystem;
import javacard.framework.SystemException;
import org.junit.jupiter.api.Test;

class TimeDurationTest {

    private static TimeDuration of(short value, short unit) {
        return TimeDuration.getInstance(JCSystem.MEMORY_TYPE_PERSISTENT, unit, value);
    }

    @Test
    void durationsAddSubtractCompareAndRoundTripThroughBcd() {
        TimeDuration d = of((short) 2, TimeDuration.HOURS).plus((short) 30, TimeDuration.MINUTES);
        assertEquals(0, d.compareTo((short) 150, TimeDuration.MINUTES));
        d.minus(of((short) 3, TimeDuration.HOURS));
        assertTrue(d.isNegative());
        assertEquals(-1, d.compareTo((short) -29, TimeDuration.MINUTES));
        d.abs();
        assertEquals(1, d.compareTo(of((short) 1799, TimeDuration.SECONDS)));
        byte[] bcd = new byte[4];
        assertEquals(2, d.toBytes(bcd, (short) 1, (short) 3, TimeDuration.SECONDS));
        assertArrayEquals(new byte[] {0, 0x18, 0x00, 0x00}, bcd);
        assertEquals(1, d.getByteLength(TimeDuration.MINUTES));
        TimeDuration read = TimeDuration.getInstance(JCSystem.MEMORY_TYPE_TRANSIENT_DESELECT)
                .set(bcd, (short) 1, (short) 2, TimeDuration.SECONDS);
        assertEquals(JCSystem.MEMORY_TYPE_TRANSIENT_DESELECT, read.getMemoryType());
        assertEquals(0, read.compareTo(d));
        assertEquals(0, read.neg().plus(d).compareTo(TimeDuration.getInstance(JCSystem.MEMORY_TYPE_PERSISTENT)));
        assertEquals(0, of((short) 1, TimeDuration.DAYS).compareTo((short) 1440, TimeDuration.MINUTES));
        assertEquals(-1, of((short) 999, TimeDuration.MICROS).reset().compareTo((short) 1, TimeDuration.MICROS));
    }

    @Test
    void uptimeGrows() throws InterruptedException {
        TimeDuration first = TimeDuration.getInstance(JCSystem.MEMORY_TYPE_PERSISTENT);
        TimeDuration second = TimeDuration.getInstance(JCSystem.MEMORY_TYPE_PERSISTENT);
        SysTime.uptime(first);
        Thread.sleep(2);
        SysTime.uptime(second);
        assertEquals(1, first.compareTo((short) 0, TimeDuration.MICROS));
        assertEquals(1, second.compareTo(first));
    }

    @Test
    void badUnitsDigitsOverflowAndShortBuffersThrow() {
        TimeDuration d = of((short) 100, TimeDuration.SECONDS);
        assertEquals(DateTimeException.INVALID_UNIT, assertThrows(DateTimeException.class,
                () -> d.plus((short) 1, (short) 8)).getReason());
        assertEquals(DateTimeException.INVALID_VALUE, assertThrows(DateTimeException.class,
                () -> d.set(new byte[] {0x1A}, (short) 0, (short) 1, TimeDuration.SECONDS)).getReason());
        assertEquals(DateTimeException.INVALID_VALUE, assertThrows(DateTimeException.class,
                () -> d.toBytes(new byte[4], (short) 0, (short) 1, TimeDuration.SECONDS)).getReason());
        byte[] huge = {(byte) 0x99, (byte) 0x99, (byte) 0x99, (byte) 0x99, (byte) 0x99, (byte) 0x99, (byte) 0x99, (byte) 0x99};
        assertThrows(ArithmeticException.class, () -> d.set(huge, (short) 0, (short) 8, TimeDuration.DAYS));
        assertEquals(0, d.compareTo((short) 100, TimeDuration.SECONDS));
        assertThrows(SystemException.class, () -> TimeDuration.getInstance((byte) 3));
        assertFalse(d.isNegative());
    }
}
