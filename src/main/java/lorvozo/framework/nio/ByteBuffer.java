package lorvozo.framework.nio;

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
     * @param capacity
     * @return
     */
    public static ByteBuffer allocateDirect(int capacity) {
        
        return null;
    }

    /**
     * @param buffer
     * @param ofs
     * @param len
     */
    public static ByteBuffer wrap(byte[] buffer, 
                                  int ofs, int len) {
        
        return null;
    }

    /**
     * @param arrayRef
     */
    public static ByteBuffer wrap(byte[] arrayRef) {
        
        return null;
    }

    public final ByteOrder order() {
        
        return null;
    }

    public final ByteBuffer order(ByteOrder newOrder) {

        return null;
    }

    @Override
    public final boolean hasArray() {
        return false;
    }

    @Override
    public final byte[] array() {

        return null;
    }

    @Override
    public final int arrayOffset() {
        
        return 0;
    }

    @Override
    public abstract boolean isDirect();

    @Override
    public boolean equals(Object otherObject) {
        
        return false;
    }

    public int compareTo(ByteBuffer other) {
        
        return 0;
    }

    /**
     * @param dst
     * @param ofs
     * @param len
     */
    public ByteBuffer get(byte[] dst, int ofs, int len) {
          return null;
    }

    /**
     * @param dst
     */
    public ByteBuffer get(byte[] dst) {
            return null;
    }

    /**
     * @param source
     */
    public ByteBuffer put(ByteBuffer source) {

        return null;
    }

    /**
     * @param array
     */
    public ByteBuffer put(byte[] array) {

        return null;
    }

    /**
     * @param array
     * @param offset
     * @param length
     */
    public ByteBuffer put(byte[] array, 
                          int offset, int length) {

        return null;
    }

    public abstract byte get();

    public abstract ByteBuffer put(byte value);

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
