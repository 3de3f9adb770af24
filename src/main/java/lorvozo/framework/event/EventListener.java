package lorvozo.framework.event;

/**
 * EventListener is a marker interface for objects that consume events.
 */
public interface EventListener {}
