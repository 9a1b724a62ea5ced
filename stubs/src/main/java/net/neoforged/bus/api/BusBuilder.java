// Stand-in for NeoForge's BusBuilder: builds event buses.
package net.neoforged.bus.api;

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

    /**
     * Has no priorities or cancelled-event skipping, unlike NeoForge's bus.
     */
    private static final class Bus implements IEventBus {
        private final TypedListeners<Event> listeners = new TypedListeners<>();

        @Override
        public <T extends Event> void addListener(Consumer<T> listener) {
            listeners.add(listener);
        }

        @Override
        public <T extends Event> T post(T event) {
            listeners.post(event);
            return event;
        }
    }
}
