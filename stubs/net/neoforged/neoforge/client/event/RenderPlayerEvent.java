// Stand-in for NeoForge's RenderPlayerEvent: Pre (cancelling skips the player) and Post around drawing a player.
package net.neoforged.neoforge.client.event;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public abstract class RenderPlayerEvent extends PlayerEvent {
    protected RenderPlayerEvent(Player player) {
        super(player);
    }

    public static class Pre extends RenderPlayerEvent implements ICancellableEvent {
        public Pre(Player player) {
            super(player);
        }
    }

    public static class Post extends RenderPlayerEvent {
        public Post(Player player) {
            super(player);
        }
    }
}
