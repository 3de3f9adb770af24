package lorvozo.framework.time;

import java.lang.management.ManagementFactory;

/**
 * SysTime is used to access system time.
 * 
 */
public final class SysTime {

    /**
     * Instance is not allowed.
     */
    private SysTime() { }

    /** The JVM's uptime in microseconds when this class was loaded, and the nano time then. */
    private static final long START_UPTIME_MICROS = ManagementFactory.getRuntimeMXBean().getUptime() * 1000;
    private static final long START_NANOS = System.nanoTime();

    /**
     * @param systemUptime a <code>TimeDuration</code> instance which must
     * be set to the system uptime.
     */
    public static void uptime(TimeDuration systemUptime) {
        systemUptime.set(START_UPTIME_MICROS + (System.nanoTime() - START_NANOS) / 1000);

    }
}
