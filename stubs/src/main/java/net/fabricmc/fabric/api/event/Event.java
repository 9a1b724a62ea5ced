// Stand-in for Fabric API's Event: listeners in registration order, called through one invoker built from them.
package net.fabricmc.fabric.api.event;

import java.util.Arrays;
import java.util.function.Function;

public final class Event<T> {
    private final Function<T[], T> invokerFactory;
    private T[] listeners;
    private T invoker;

    Event(T[] noListeners, Function<T[], T> invokerFactory) {
        this.invokerFactory = invokerFactory;
        this.listeners = noListeners;
        this.invoker = invokerFactory.apply(noListeners);
    }

    public void register(T listener) {
        listeners = Arrays.copyOf(listeners, listeners.length + 1);
        listeners[listeners.length - 1] = listener;
        invoker = invokerFactory.apply(listeners);
    }

    public T invoker() {
        return invoker;
    }
}
