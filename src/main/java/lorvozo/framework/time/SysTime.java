package lorvozo.framework.time;

/**
 * SysTime is used to access system time.
 * 
 */
public final class SysTime {

    /**
     * Instance is not allowed.
     */
    private SysTime() { }

    /**
     * @param systemUptime a <code>TimeDuration</code> instance which must
     * be set to the system uptime.
     */
    public static void uptime(TimeDuration systemUptime) {

    }
}
