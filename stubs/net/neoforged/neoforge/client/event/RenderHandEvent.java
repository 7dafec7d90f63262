// Stand-in for NeoForge's RenderHandEvent: cancelling skips the first-person hand.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class RenderHandEvent extends Event implements ICancellableEvent {
}
