// Stand-in for Cobblemon's EventObservable: handlers run by priority, then in subscription order.
package com.cobblemon.mod.common.api.reactive;

import com.cobblemon.mod.common.api.Priority;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class EventObservable<T> {
    private final List<Subscription<T>> subscriptions = new ArrayList<>();

    /**
     * Returns nothing, unlike Cobblemon, whose subscribe returns a subscription that can later
     * remove the handler.
     */
    public void subscribe(Priority priority, Function1<T, Unit> handler) {
        int index = 0;
        while (index < subscriptions.size() && subscriptions.get(index).priority().compareTo(priority) <= 0) {
            index++;
        }
        subscriptions.add(index, new Subscription<>(priority, handler));
    }

    public void post(T event) {
        for (Subscription<T> subscription : List.copyOf(subscriptions)) {
            subscription.handler().invoke(event);
        }
    }

    private record Subscription<T>(Priority priority, Function1<T, Unit> handler) {
    }
}
