package lorvozo.framework.event;

/**
 * EventRegistry is used to register and unregister EventListener with an EventSource.
 */
public abstract class EventRegistry {

    /**
     * Instantiation is not allowed.
     */
    private EventRegistry() { 
    }

    /**
     * Returns the registry for the given event source.
     * 
     * @param source the event source
     * @return the registry for the source
     */
    public static EventRegistry getEventRegistry(EventSource source) {
        return null;
    }

    /**
     * Registers a listener.
     */
    public void register(EventListener listener) {

    }

    /**
     * Unregisters a listener.
     */
    public void unregister(EventListener listener) {

    }
}
