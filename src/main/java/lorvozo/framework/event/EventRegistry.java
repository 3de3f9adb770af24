package lorvozo.framework.event;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * EventRegistry is used to register and unregister EventListener with an EventSource.
 */
public abstract class EventRegistry {

    /**
     * Instantiation is not allowed.
     */
    private EventRegistry() { 
    }

    private static final Map<EventSource, EventRegistry> registries = new WeakHashMap<>();

    private final List<EventListener> listeners = new ArrayList<>();

    /**
     * Returns the registry for the given event source.
     * 
     * @param source the event source
     * @return the registry for the source
     */
    public static EventRegistry getEventRegistry(EventSource source) {
        return registries.computeIfAbsent(source, s -> new EventRegistry() { });
    }

    /**
     * Registers a listener.
     */
    public void register(EventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Unregisters a listener.
     */
    public void unregister(EventListener listener) {
        listeners.remove(listener);
    }
}
