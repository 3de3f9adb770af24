package lorvozo.framework.nio;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ByteBufferTest {

    @Test
    void wrappedBufferWritesAndReadsInBothOrders() {
        byte[] array = new byte[12];
        ByteBuffer buffer = ByteBuffer.wrap(array, 2, 10);
        assertEquals(2, buffer.position());
        assertEquals(12, buffer.limit());
        assertEquals(0, buffer.arrayOffset());
        assertEquals(ByteOrder.BIG_ENDIAN, buffer.order());
        assertNotSame(ByteOrder.BIG_ENDIAN, ByteOrder.LITTLE_ENDIAN);
        buffer.putShort((short) 0x0102).order(ByteOrder.LITTLE_ENDIAN).putInt(0x03040506).put((byte) 7);
        assertArrayEquals(new byte[] {0, 0, 1, 2, 6, 5, 4, 3, 7, 0, 0, 0}, array);
        assertEquals(0x0201, buffer.getShort(2));
        buffer.order(ByteOrder.BIG_ENDIAN).flip();
        buffer.position(2);
        assertEquals(0x0102, buffer.getShort());
        assertEquals(0x06050403, buffer.getInt());
        assertEquals(7, buffer.get());
        assertFalse(buffer.hasRemaining());
        buffer.putInt(0, 0x0A0B0C0D);
        assertEquals(0x0A0B, buffer.getShort(0));
        byte[] out = new byte[3];
        buffer.rewind();
        buffer.get(out).mark();
        assertArrayEquals(new byte[] {0x0A, 0x0B, 0x0C}, out);
        buffer.get();
        buffer.reset();
        assertEquals(3, buffer.position());
    }

    @Test
    void sliceAndReadOnlyViewShareTheContent() {
        ByteBuffer buffer = ByteBuffer.allocateDirect(6);
        assertTrue(buffer.isDirect());
        assertFalse(buffer.hasArray());
        assertThrows(UnsupportedOperationException.class, buffer::array);
        buffer.position(2);
        ByteBuffer slice = buffer.slice();
        ByteBuffer readOnly = buffer.asReadOnlyBuffer();
        assertEquals(4, slice.capacity());
        slice.put(0, (byte) 9);
        assertEquals(9, buffer.get(2));
        assertEquals(9, readOnly.get());
        assertTrue(readOnly.isReadOnly());
        assertThrows(ReadOnlyBufferException.class, () -> readOnly.put((byte) 1));
        assertThrows(ReadOnlyBufferException.class, () -> readOnly.putInt(0, 1));
        assertThrows(ReadOnlyBufferException.class, () -> ByteBuffer.wrap(new byte[1]).asReadOnlyBuffer().array());
    }

    @Test
    void compactAndCompareUseTheRemainingBytes() {
        ByteBuffer buffer = ByteBuffer.wrap(new byte[] {1, 2, 3, 4});
        buffer.get();
        buffer.compact();
        assertEquals(3, buffer.position());
        assertEquals(4, buffer.limit());
        buffer.flip();
        ByteBuffer other = ByteBuffer.wrap(new byte[] {0, 2, 3, 4}, 1, 3);
        assertTrue(buffer.equals(other));
        assertEquals(0, buffer.compareTo(other));
        assertTrue(ByteBuffer.wrap(new byte[] {(byte) 0x80}).compareTo(ByteBuffer.wrap(new byte[] {1})) < 0);
        assertTrue(ByteBuffer.wrap(new byte[] {1}).compareTo(ByteBuffer.wrap(new byte[] {1, 0})) < 0);
        ByteBuffer target = ByteBuffer.wrap(new byte[4]);
        target.put(buffer);
        assertEquals(3, target.position());
        assertFalse(buffer.hasRemaining());
    }

    @Test
    void misuseThrows() {
        ByteBuffer buffer = ByteBuffer.wrap(new byte[3]);
        buffer.position(2);
        assertThrows(BufferUnderflowException.class, buffer::getShort);
        assertThrows(BufferOverflowException.class, () -> buffer.putInt(1));
        assertThrows(BufferOverflowException.class, () -> buffer.put(new byte[2]));
        assertEquals(2, buffer.position());
        assertThrows(BufferUnderflowException.class, () -> buffer.get(new byte[2]));
        assertThrows(IndexOutOfBoundsException.class, () -> buffer.getShort(2));
        assertThrows(IndexOutOfBoundsException.class, () -> buffer.get(-1));
        ByteBuffer source = ByteBuffer.wrap(new byte[2]);
        assertThrows(BufferOverflowException.class, () -> buffer.put(source));
        assertEquals(0, source.position());
        assertThrows(IllegalArgumentException.class, () -> buffer.position(4));
        assertThrows(IllegalStateException.class, buffer::reset);
        assertThrows(IndexOutOfBoundsException.class, () -> ByteBuffer.wrap(new byte[2], 1, 2));
    }
}
