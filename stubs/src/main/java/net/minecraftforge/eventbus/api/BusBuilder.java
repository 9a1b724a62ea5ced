// Stand-in for Forge's BusBuilder: builds event buses.
package net.minecraftforge.eventbus.api;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class BusBuilder {
    private BusBuilder() {
    }

    public static BusBuilder builder() {
        return new BusBuilder();
    }

    public IEventBus build() {
        return new Bus();
    }

    private static final class Bus implements IEventBus {
        private final List<Consumer<Event>> listeners = new ArrayList<>();

        @Override
        @SuppressWarnings("unchecked")
        public <T extends Event> void addListener(Consumer<T> listener) {
            listeners.add((Consumer<Event>) listener);
        }

        @Override
        public void post(Event event) {
            for (Consumer<Event> listener : List.copyOf(listeners)) {
                try {
                    listener.accept(event);
                } catch (ClassCastException e) {
                    // The listener's hidden lambda cast failed just above this frame (stackless once JIT-compiled here): another event type.
                    StackTraceElement[] trace = e.getStackTrace();
                    boolean otherEventType = trace.length == 0
                            || trace[0].getClassName().equals(Bus.class.getName()) && trace[0].getMethodName().equals("post");
                    if (!otherEventType) {
                        throw e;
                    }
                }
            }
        }
    }
}
