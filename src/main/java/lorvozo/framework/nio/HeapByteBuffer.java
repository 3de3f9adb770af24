/*
 * Implements a byte buffer over a shared byte array, where every index is shifted by origin and
 * bounded by limit. Relative gets and puts advance position through next and nextPut, and absolute
 * ones check their index through at. read and write assemble or split multi-byte values in the
 * buffer's current byte order. Views from slice and asReadOnlyBuffer share the same array, so
 * writes through one show in the others.
 */
package lorvozo.framework.nio;

/**
 * The byte buffer of the factories: a range of a byte array, direct or not, writable or read-only.
 */
final class HeapByteBuffer extends ByteBuffer {
    HeapByteBuffer(Buffer baseLayer, int origin, byte[] repository, int limit, int capacity, short type) {
        super(baseLayer, origin, repository, limit, capacity, type);
    }

    @Override
    public boolean isDirect() {
        return (type & TYPE_DIRECT) != 0;
    }

    /** Checks that <code>n</code> bytes lie at <code>index</code> within the limit. */
    private int at(int index, int n) {
        // With limit 10 and n = 4, indexes 0 to 6 pass; 7 would read past the limit.
        if (index < 0 || index > limit - n) {
            throw new IndexOutOfBoundsException();
        }
        return origin + index;
    }

    /** Takes <code>n</code> bytes from the position for a get. */
    private int next(int n) {
        // Reading past the limit throws BufferUnderflowException and leaves position unchanged.
        if (remaining() < n) {
            throw new BufferUnderflowException();
        }
        position += n;
        // Returns the array index of the first byte taken: with origin 5 and position 3, taking 2
        // moves position to 5 and returns 8.
        return origin + position - n;
    }

    /** Takes <code>n</code> bytes from the position for a put. */
    private int nextPut(int n) {
        // Writability is checked before space, so a read-only buffer throws that error even when
        // it has no room left.
        checkWritable();
        if (remaining() < n) {
            throw new BufferOverflowException();
        }
        position += n;
        return origin + position - n;
    }

    private int read(int i, int n) {
        int v = 0;
        for (int k = 0; k < n; k++) {
            // Big-endian takes bytes in array order and little-endian takes them from the end, so
            // bytes 01 02 give 0x0102 or 0x0201; the 0xFF mask stops sign extension.
            v = (v << 8) | (((byte[]) repository)[i + (order() == ByteOrder.BIG_ENDIAN ? k : n - 1 - k)] & 0xFF);
        }
        return v;
    }

    private ByteBuffer write(int i, int n, int v) {
        // Fills from the last byte backwards, shifting v right by 8 each step; a big-endian short
        // 0x1234 stores 12 34.
        for (int k = n - 1; k >= 0; k--, v >>= 8) {
            ((byte[]) repository)[i + (order() == ByteOrder.BIG_ENDIAN ? k : n - 1 - k)] = (byte) v;
        }
        return this;
    }

    @Override
    public byte get() {
        return ((byte[]) repository)[next(1)];
    }

    @Override
    public ByteBuffer put(byte value) {
        return write(nextPut(1), 1, value);
    }

    @Override
    public byte get(int offset) {
        return ((byte[]) repository)[at(offset, 1)];
    }

    @Override
    public ByteBuffer put(int offset, byte value) {
        checkWritable();
        return write(at(offset, 1), 1, value);
    }

    @Override
    public short getShort() {
        return (short) read(next(2), 2);
    }

    @Override
    public ByteBuffer putShort(short value) {
        return write(nextPut(2), 2, value);
    }

    @Override
    public short getShort(int offset) {
        return (short) read(at(offset, 2), 2);
    }

    @Override
    public ByteBuffer putShort(int offset, short value) {
        checkWritable();
        return write(at(offset, 2), 2, value);
    }

    @Override
    public int getInt() {
        return read(next(4), 4);
    }

    @Override
    public ByteBuffer putInt(int value) {
        return write(nextPut(4), 4, value);
    }

    @Override
    public int getInt(int offset) {
        return read(at(offset, 4), 4);
    }

    @Override
    public ByteBuffer putInt(int offset, int value) {
        checkWritable();
        return write(at(offset, 4), 4, value);
    }

    @Override
    public ByteBuffer asReadOnlyBuffer() {
        // The view shares array, origin, limit and capacity, adds the read-only bit, and copies
        // position, mark and byte order so it starts where this buffer stands.
        ByteBuffer view = new HeapByteBuffer(this, origin, (byte[]) repository, limit, capacity, (short) (type | TYPE_READ_ONLY));
        view.position(position);
        view.mark = mark;
        return view.order(order());
    }

    @Override
    public ByteBuffer compact() {
        checkWritable();
        int n = remaining();
        // Moves the unread bytes to the start of the range; clear then resets limit and mark, and
        // position sits just past the moved bytes, e.g. 3 left gives position 3.
        System.arraycopy(repository, origin + position, repository, origin, n);
        clear();
        position = n;
        return this;
    }

    @Override
    public ByteBuffer slice() {
        int n = remaining();
        // The slice starts at the current position; its limit and capacity both equal the
        // remaining count, and it keeps the type bits.
        return new HeapByteBuffer(this, origin + position, (byte[]) repository, n, n, type);
    }
}
