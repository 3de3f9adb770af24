package javacard.framework;

/**
 * <code>TransactionException</code> represents an exception in the transaction subsystem.
 */
public class TransactionException extends CardRuntimeException {
    /** <code>beginTransaction</code> was called while a transaction is in progress. */
    public static final short IN_PROGRESS = 1;
    /** <code>commitTransaction</code> or <code>abortTransaction</code> was called with no transaction in progress. */
    public static final short NOT_IN_PROGRESS = 2;
    /** The commit buffer is full. */
    public static final short BUFFER_FULL = 3;

    /**
     * @param reason the reason for the exception
     */
    public TransactionException(short reason) {
        super(reason);
    }

    /**
     * Throws a <code>TransactionException</code> with the specified reason.
     *
     * @param reason the reason for the exception
     */
    public static void throwIt(short reason) throws TransactionException {
        throw new TransactionException(reason);
    }
}
