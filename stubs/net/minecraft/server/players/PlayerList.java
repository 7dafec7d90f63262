// Stand-in for Minecraft's PlayerList: respawning makes a new player, keeps its persistent data and posts Clone and respawn.
package net.minecraft.server.players;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
    public ServerPlayer respawn(ServerPlayer player, boolean keepAllPlayerData) {
        ServerPlayer respawned = new ServerPlayer(player.serverLevel(), player.getGameProfile());
        respawned.setId(player.getId());
        respawned.getPersistentData().merge(player.getPersistentData());
        player.discard();
        player.serverLevel().addFreshEntity(respawned);
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(respawned, player, !keepAllPlayerData));
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(respawned));
        return respawned;
    }
}
