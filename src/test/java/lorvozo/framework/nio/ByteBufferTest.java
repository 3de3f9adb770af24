/*
 * Tests ByteBuffer over arrays and direct storage: relative and absolute reads and writes in both
 * byte orders, slices and read-only views, compact, equality and ordering. It also checks the
 * exceptions for underflow, overflow, bad indexes and writes to a read-only view. The expected
 * arrays show that a wrapped buffer indexes its backing array directly. They also show that the
 * order set on a buffer governs every multi-byte access after it.
 */
package lorvozo.framework.nio;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ByteBufferTest {

    @Test
    void wrappedBufferWritesAndReadsInBothOrders() {
        byte[] array = new byte[10];
        // Wrapping at offset 2 starts the position at array index 2, so the short lands in bytes
        // 2-3 and the little-endian int in bytes 4-7 as 6,5,4,3.
        ByteBuffer buffer = ByteBuffer.wrap(array, 2, 8);
        buffer.putShort((short) 0x0102).order(ByteOrder.LITTLE_ENDIAN).putInt(0x03040506);
        assertArrayEquals(new byte[] {0, 0, 1, 2, 6, 5, 4, 3, 0, 0}, array);
        // An absolute little-endian read at index 2 takes bytes 1,2 as 0x0201.
        assertEquals(0x0201, buffer.getShort(2));
        // flip sets the limit to the position, 8, and the position to 0. Restarting at 2,
        // big-endian reads give 0x0102 and then 6,5,4,3 as 0x06050403.
        buffer.order(ByteOrder.BIG_ENDIAN).flip().position(2);
        assertEquals(0x0102, buffer.getShort());
        assertEquals(0x06050403, buffer.getInt());
    }

    @Test
    void sliceAndReadOnlyViewShareTheContent() {
        ByteBuffer buffer = ByteBuffer.allocateDirect(6);
        assertFalse(buffer.hasArray());
        assertThrows(UnsupportedOperationException.class, buffer::array);
        // The slice starts at index 2, and the read-only view keeps position 2, so both see the
        // same byte: the 9 written at slice index 0 is read back through the view.
        buffer.position(2);
        ByteBuffer slice = buffer.slice();
        ByteBuffer readOnly = buffer.asReadOnlyBuffer();
        slice.put(0, (byte) 9);
        assertEquals(9, readOnly.get());
        assertThrows(ReadOnlyBufferException.class, () -> readOnly.putInt(0, 1));
    }

    @Test
    void compactAndCompareUseTheRemainingBytes() {
        ByteBuffer buffer = ByteBuffer.wrap(new byte[] {1, 2, 3, 4});
        buffer.get();
        // After one get, compact moves the three remaining bytes 2,3,4 to the front and leaves the
        // position at 3; flip then gives limit 3.
        buffer.compact().flip();
        assertEquals(3, buffer.limit());
        // Equality looks only at the remaining bytes, so a buffer over 2,3,4 at offset 1 matches.
        assertTrue(buffer.equals(ByteBuffer.wrap(new byte[] {0, 2, 3, 4}, 1, 3)));
        // 0x80 sorts before 1, so bytes compare signed (-128 < 1); a shorter buffer that is a
        // prefix of the other sorts first.
        assertTrue(ByteBuffer.wrap(new byte[] {(byte) 0x80}).compareTo(ByteBuffer.wrap(new byte[] {1})) < 0);
        assertTrue(ByteBuffer.wrap(new byte[] {1}).compareTo(ByteBuffer.wrap(new byte[] {1, 0})) < 0);
        ByteBuffer target = ByteBuffer.wrap(new byte[4]);
        // Copies the three remaining bytes, moving the target's position to 3.
        target.put(buffer);
        assertEquals(3, target.position());
    }

    @Test
    void misuseThrows() {
        ByteBuffer buffer = ByteBuffer.wrap(new byte[3]);
        // At position 2 of 3, only one byte remains: getShort underflows, and a 2-byte put
        // overflows without moving the position.
        buffer.position(2);
        assertThrows(BufferUnderflowException.class, buffer::getShort);
        assertThrows(BufferOverflowException.class, () -> buffer.put(new byte[2]));
        assertEquals(2, buffer.position());
        // Index 2 needs bytes 2 and 3, which run past the end.
        assertThrows(IndexOutOfBoundsException.class, () -> buffer.getShort(2));
        ByteBuffer source = ByteBuffer.wrap(new byte[2]);
        // Two source bytes do not fit the one remaining, and the failed put leaves the source
        // position at 0.
        assertThrows(BufferOverflowException.class, () -> buffer.put(source));
        assertEquals(0, source.position());
    }
}
