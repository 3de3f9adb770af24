package lorvozo.security;

/**
 * The <code>SensitiveResult</code> class provides checks of sensitive results:
 * Boolean checks, immediate value checks, and reference checks.
 *
 */
public final class SensitiveResult
{
    /**
     * Instantiation is not allowed.
     */
    private SensitiveResult() {}

    private static final byte UNASSIGNED = 0;
    private static final byte BOOLEAN = 1;
    private static final byte SHORT = 2;
    private static final byte REFERENCE = 3;

    private static byte kind = UNASSIGNED;
    private static short value;
    private static Object reference;

    private static void check(boolean holds)
        throws SecurityException
    {
        if (!holds) {
            throw new SecurityException();
        }
    }

    /**
     * Stores the boolean result of a sensitive method.
     *
     * @param result the result
     * @return <code>result</code>
     */
    public static boolean store(boolean result)
    {
        store((short) (result ? 1 : 0));
        kind = BOOLEAN;
        return result;
    }

    /**
     * Stores the <code>short</code> (or sign-extended <code>byte</code>) result of a sensitive method.
     *
     * @param result the result
     * @return <code>result</code>
     */
    public static short store(short result)
    {
        reset();
        kind = SHORT;
        value = result;
        return result;
    }

    /**
     * Stores the reference result of a sensitive method.
     *
     * @param result the result
     * @return <code>result</code>
     */
    public static <T> T store(T result)
    {
        reset();
        kind = REFERENCE;
        reference = result;
        return result;
    }

    /**
     * Asserts the sensitive result to equal a reference.
     *
     * @param encryptedReference the reference to check against.
     * @throws SecurityException if the assertion fails.
     */
    public static void assertEquals(Object encryptedReference)
        throws SecurityException
    {
        check(kind == REFERENCE && reference == encryptedReference);
    }

    /**
     * Asserts the sensitive result to be true.
     *
     * @throws SecurityException if the assertion fails.
     */
    public static void assertTrue()
        throws SecurityException
    {
        check(kind == BOOLEAN && value == 1);
    }

    /**
     * Asserts the sensitive result to be false.
     *
     * @throws SecurityException if the assertion fails.
     */
    public static void assertFalse()
        throws SecurityException
    {
        check(kind == BOOLEAN && value == 0);
    }

    /**
     * Asserts the sensitive result to be negative.
     *
     * @throws SecurityException if the assertion fails.
     */
    public static void assertNegative()
        throws SecurityException
    {
        check(kind == SHORT && value < 0);
    }

    /**
     * Asserts the sensitive result to be strictly positive.
     *
     * @throws SecurityException if the assertion fails.
     */
    public static void assertPositive()
        throws SecurityException
    {
        check(kind == SHORT && value > 0);
    }

    /**
     * Asserts the sensitive result to be zero.
     *
     * @throws SecurityException if the assertion fails.
     */
    public static void assertZero()
        throws SecurityException
    {
        check(kind == SHORT && value == 0);
    }

    /**
     * Asserts the sensitive result to equal an immediate value.
     *
     * @throws SecurityException if the assertion fails.
     */
    public static void assertEquals(short reference)
        throws SecurityException
    {
        check(kind == SHORT && value == reference);
    }

    /**
     * Asserts the sensitive result to be greater than an immediate value.
     *
     * @throws SecurityException if the assertion fails.
     */
    public static void assertGreaterThan(short reference)
        throws SecurityException
    {
        check(kind == SHORT && value > reference);
    }

    /**
     * Asserts the sensitive result to be less than an immediate value.
     *
     * @throws SecurityException if the assertion fails.
     */
    public static void assertLessThan(short reference)
        throws SecurityException
    {
        check(kind == SHORT && value < reference);
    }

    /**
     * Resets the sensitive result.
     */
    public static void reset()
    {
        kind = UNASSIGNED;
        reference = null;
    }

}
