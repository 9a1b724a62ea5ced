// Stand-in for Forge's MinecraftForge class: the game event bus.
package net.minecraftforge.common;

import java.util.function.Consumer;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import standin.TypedListeners;

public final class MinecraftForge {
    public static final IEventBus EVENT_BUS = new IEventBus() {
        private final TypedListeners<Event> listeners = new TypedListeners<>();

        @Override
        public <T extends Event> void addListener(Consumer<T> listener) {
            listeners.add(listener);
        }

        @Override
        public void post(Event event) {
            listeners.post(event);
        }
    };

    private MinecraftForge() {
    }
}
