// Stand-in for Forge's BusBuilder: builds event buses.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

import standin.TypedListeners;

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
        private final TypedListeners<Event> listeners = new TypedListeners<>();

        @Override
        public <T extends Event> void addListener(Consumer<T> listener) {
            listeners.add(listener);
        }

        @Override
        public void post(Event event) {
            listeners.post(event);
        }
    }
}
