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

    /**
     * Asserts the sensitive result to equal a reference.
     *
     * @param encryptedReference the reference to check against.
     * @throws SecurityException if the assertion fails.
     */
    public static void assertEquals(Object encryptedReference)
        throws SecurityException
    {
    }

    /**
     * Asserts the sensitive result to be true.
     *
     * @throws SecurityException if the assertion fails.
     */
    public static void assertTrue()
        throws SecurityException
    {
    }

    /**
     * Asserts the sensitive result to be false.
     *
     * @throws SecurityException if the assertion fails.
     */
    public static void assertFalse()
        throws SecurityException
    {
    }

    /**
     * Asserts the sensitive result to be negative.
     *
     * @throws SecurityException if the assertion fails.
     */
    public static void assertNegative()
        throws SecurityException
    {
    }

    /**
     * Asserts the sensitive result to be strictly positive.
     *
     * @throws SecurityException if the assertion fails.
     */
    public static void assertPositive()
        throws SecurityException
    {
    }

    /**
     * Asserts the sensitive result to be zero.
     *
     * @throws SecurityException if the assertion fails.
     */
    public static void assertZero()
        throws SecurityException
    {
    }

    /**
     * Asserts the sensitive result to equal an immediate value.
     *
     * @throws SecurityException if the assertion fails.
     */
    public static void assertEquals(short reference)
        throws SecurityException
    {
    }

    /**
     * Asserts the sensitive result to be greater than an immediate value.
     *
     * @throws SecurityException if the assertion fails.
     */
    public static void assertGreaterThan(short reference)
        throws SecurityException
    {
    }

    /**
     * Asserts the sensitive result to be less than an immediate value.
     *
     * @throws SecurityException if the assertion fails.
     */
    public static void assertLessThan(short reference)
        throws SecurityException
    {
    }

    /**
     * Resets the sensitive result.
     */
    public static void reset()
    {
    }

}
