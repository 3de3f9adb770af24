package lorvozo.framework.nio;

/**
 * A container of data with a capacity, a limit, a position and a mark.
 */
public abstract class Buffer {
    /** The <code>type</code> bit of a direct buffer. */
    static final short TYPE_DIRECT = 1;
    /** The <code>type</code> bit of a read-only buffer. */
    static final short TYPE_READ_ONLY = 2;

    final int origin;
    final Object repository;
    final int capacity;
    final short type;
    int limit;
    int position;
    int mark = -1;

    Buffer(Buffer baseLayer, int origin, Object repository, int limit, int capacity, short type, short reserved) {
        this.origin = origin;
        this.repository = repository;
        this.limit = limit;
        this.capacity = capacity;
        this.type = type;
    }

    public final int capacity() {
        return capacity;
    }

    public final int position() {
        return position;
    }

    /**
     * @throws IllegalArgumentException if the new position is negative or larger than the limit
     */
    public final Buffer position(int newPosition) {
        if (newPosition < 0 || newPosition > limit) {
            throw new IllegalArgumentException();
        }
        position = newPosition;
        if (mark > position) {
            mark = -1;
        }
        return this;
    }

    public final int limit() {
        return limit;
    }

    /**
     * @throws IllegalArgumentException if the new limit is negative or larger than the capacity
     */
    public final Buffer limit(int newLimit) {
        if (newLimit < 0 || newLimit > capacity) {
            throw new IllegalArgumentException();
        }
        limit = newLimit;
        return position(Math.min(position, limit));
    }

    public final Buffer mark() {
        mark = position;
        return this;
    }

    /**
     * @throws IllegalStateException if the mark is not set
     */
    public final Buffer reset() {
        if (mark < 0) {
            throw new IllegalStateException();
        }
        position = mark;
        return this;
    }

    public final Buffer clear() {
        position = 0;
        limit = capacity;
        mark = -1;
        return this;
    }

    public final Buffer flip() {
        limit = position;
        position = 0;
        mark = -1;
        return this;
    }

    public final Buffer rewind() {
        position = 0;
        mark = -1;
        return this;
    }

    public final int remaining() {
        return limit - position;
    }

    public final boolean hasRemaining() {
        return position < limit;
    }

    public final boolean isReadOnly() {
        return (type & TYPE_READ_ONLY) != 0;
    }

    public abstract boolean hasArray();

    public abstract Object array();

    public abstract int arrayOffset();

    public abstract boolean isDirect();

    public abstract Buffer slice();
}
