/*
 * Defines an abstract byte buffer over a byte array, with factories that build HeapByteBuffer
 * instances, a per-buffer byte order, lexicographic comparison, and bulk get and put. Bulk
 * operations are built on the single-byte get and put that subclasses supply. Each bulk operation
 * checks bounds and space before moving any byte, then advances position one byte at a time. A
 * type code of zero passed to the constructor makes hasArray report true.
 */
package lorvozo.framework.nio;

import java.util.Objects;

/**
 * A byte buffer.
 */
public abstract class ByteBuffer extends Buffer {

    ByteBuffer(Buffer baseLayer, int origin, 
               Object repository, int limit, int capacity, 
               short type) {
    	
    	super(baseLayer,origin, repository, limit, capacity, type, (short)0);
    }

    /**
     * Every new buffer starts big-endian, and only order(ByteOrder) changes it.
     */
    private ByteOrder order = ByteOrder.BIG_ENDIAN;

    /**
     * @throws ReadOnlyBufferException if this buffer is read-only
     */
    final void checkWritable() {
        if (isReadOnly()) {
            throw new ReadOnlyBufferException();
        }
    }

    /**
     * @param capacity
     * @return
     */
    public static ByteBuffer allocateDirect(int capacity) {
        
        return new HeapByteBuffer(null, 0, new byte[capacity], capacity, capacity, TYPE_DIRECT);
    }

    /**
     * @param buffer
     * @param ofs
     * @param len
     */
    public static ByteBuffer wrap(byte[] buffer, 
                                  int ofs, int len) {
        
        Objects.checkFromIndexSize(ofs, len, buffer.length);
        // The limit is ofs + len and the capacity is the whole array, with position moved to ofs;
        // for example, wrapping a 10-byte array with ofs 2 and len 5 gives position 2, limit 7 and
        // capacity 10.
        return (ByteBuffer) new HeapByteBuffer(null, 0, buffer, ofs + len, buffer.length, (short) 0).position(ofs);
    }

    /**
     * @param arrayRef
     */
    public static ByteBuffer wrap(byte[] arrayRef) {
        
        return wrap(arrayRef, 0, arrayRef.length);
    }

    public final ByteOrder order() {
        
        return order;
    }

    public final ByteBuffer order(ByteOrder newOrder) {
        order = newOrder;
        return this;
    }

    @Override
    public final boolean hasArray() {
        return type == 0;
    }

    @Override
    public final byte[] array() {
        // Called only for its checks, so the array is never returned for a direct or read-only
        // buffer.
        arrayOffset();
        return (byte[]) repository;
    }

    @Override
    public final int arrayOffset() {
        if (isDirect()) {
            throw new UnsupportedOperationException();
        }
        if (isReadOnly()) {
            throw new ReadOnlyBufferException();
        }
        return origin;
    }

    @Override
    public abstract boolean isDirect();

    @Override
    public boolean equals(Object otherObject) {
        
        // Only the remaining bytes are compared, so position, limit, capacity and byte order
        // outside them do not affect equality.
        return otherObject instanceof ByteBuffer && ((ByteBuffer) otherObject).remaining() == remaining() && compareTo((ByteBuffer) otherObject) == 0;
    }

    public int compareTo(ByteBuffer other) {
        // Bytes are compared as signed values, starting at each buffer's position. When one buffer
        // is a prefix of the other, the shorter sorts first; for example, remaining bytes {1,2}
        // against {1,2,3} give 2 - 3 = -1.
        int n = Math.min(remaining(), other.remaining());
        for (int i = 0; i < n; i++) {
            int c = Byte.compare(get(position + i), other.get(other.position + i));
            if (c != 0) {
                return c;
            }
        }
        return remaining() - other.remaining();
    }

    /**
     * @param dst
     * @param ofs
     * @param len
     */
    public ByteBuffer get(byte[] dst, int ofs, int len) {
          Objects.checkFromIndexSize(ofs, len, dst.length);
          // The whole length is checked up front, so an underflow throws before any byte is copied
          // or position moves.
          if (len > remaining()) {
              throw new BufferUnderflowException();
          }
          for (int i = 0; i < len; i++) {
              dst[ofs + i] = get();
          }
          return this;
    }

    /**
     * @param dst
     */
    public ByteBuffer get(byte[] dst) {
            return get(dst, 0, dst.length);
    }

    /**
     * @param source
     */
    public ByteBuffer put(ByteBuffer source) {
        // Copying a buffer into itself would read and write the same positions, so it is refused.
        if (source == this) {
            throw new IllegalArgumentException();
        }
        checkWritable();
        // Space is checked before source is read, so on overflow neither buffer's position
        // changes.
        if (source.remaining() > remaining()) {
            throw new BufferOverflowException();
        }
        // Drains source into a temporary array, which moves its position to its limit, then writes
        // through the array overload.
        byte[] bytes = new byte[source.remaining()];
        source.get(bytes);
        return put(bytes);
    }

    /**
     * @param array
     */
    public ByteBuffer put(byte[] array) {

        return put(array, 0, array.length);
    }

    /**
     * @param array
     * @param offset
     * @param length
     */
    public ByteBuffer put(byte[] array, 
                          int offset, int length) {
        Objects.checkFromIndexSize(offset, length, array.length);
        checkWritable();
        if (length > remaining()) {
            throw new BufferOverflowException();
        }
        // Each byte goes through the single-byte put, so position advances by length.
        for (int i = 0; i < length; i++) {
            put(array[offset + i]);
        }
        return this;
    }

    public abstract byte get();

    public abstract ByteBuffer put(byte value);

    /**
     * compareTo reads each buffer's remaining bytes through this absolute read.
     */
    public abstract byte get(int offset);

    public abstract ByteBuffer put(int offset,
                                   byte value);
   
    public abstract short getShort();

    public abstract ByteBuffer putShort(short value);

    public abstract short getShort(int offset);

    public abstract ByteBuffer putShort(int offset,
                                        short value);

    public abstract int getInt();

    public abstract ByteBuffer putInt(int value);

    public abstract int getInt(int offset);

    public abstract ByteBuffer putInt(int offset,
                                      int value);

    public abstract ByteBuffer asReadOnlyBuffer();

    public abstract ByteBuffer compact();

    @Override
    public abstract ByteBuffer slice();
}
