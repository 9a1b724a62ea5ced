// Stand-in helper shared by the NeoForge and Forge event bus stand-ins: calls listeners by their event type.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class TypedListeners<E> {
    private final List<Consumer<E>> listeners = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public void add(Consumer<? extends E> listener) {
        listeners.add((Consumer<E>) listener);
    }

    // Java erases a listener's event type; its hidden lambda's cast fails right above this frame (or stackless once
    // JIT-compiled) for an event of another type, which is then skipped. Any other failure propagates.
    public void post(E event) {
        for (Consumer<E> listener : List.copyOf(listeners)) {
            try {
                listener.accept(event);
            } catch (ClassCastException exception) {
                StackTraceElement[] trace = exception.getStackTrace();
                boolean otherEventType = trace.length == 0
                        || trace[0].getClassName().equals(TypedListeners.class.getName())
                        && trace[0].getMethodName().equals("post");
                if (!otherEventType) {
                    throw exception;
                }
            }
        }
    }
}
