package lorvozo.framework.event;

/**
 * Marker interface for sources of events.
 */
public interface EventSource {}
