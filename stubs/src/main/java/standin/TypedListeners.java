// Stand-in helper shared by the NeoForge and Forge event bus stand-ins: calls listeners by their event type.
package standin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

public final class TypedListeners<E> {
    private final List<Consumer<E>> listeners = new ArrayList<>();
    private final Set<Map.Entry<Consumer<E>, Class<?>>> otherEventTypes = new HashSet<>();

    @SuppressWarnings("unchecked")
    public void add(Consumer<? extends E> listener) {
        listeners.add((Consumer<E>) listener);
    }

    // Java erases a listener's event type; its hidden lambda's cast fails right above this frame for an event of
    // another type. That listener is not called again for that event class. Any other failure propagates.
    public void post(E event) {
        for (Consumer<E> listener : List.copyOf(listeners)) {
            Map.Entry<Consumer<E>, Class<?>> pair = Map.entry(listener, event.getClass());
            if (otherEventTypes.contains(pair)) {
                continue;
            }
            try {
                listener.accept(event);
            } catch (ClassCastException exception) {
                StackTraceElement[] trace = exception.getStackTrace();
                if (trace.length == 0 || !trace[0].getClassName().equals(TypedListeners.class.getName())
                        || !trace[0].getMethodName().equals("post")) {
                    throw exception;
                }
                otherEventTypes.add(pair);
            }
        }
    }
}
