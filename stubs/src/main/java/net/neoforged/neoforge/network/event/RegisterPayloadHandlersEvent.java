// Stand-in for NeoForge's RegisterPayloadHandlersEvent: posted by the host on the mod bus so mods register their payloads.
package net.neoforged.neoforge.network.event;

import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class RegisterPayloadHandlersEvent extends Event {
    // The real loader compares this version with the other side's; both sides of the integrated game run the same mod.
    public PayloadRegistrar registrar(String version) {
        return new PayloadRegistrar();
    }
}
