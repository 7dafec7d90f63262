// Stand-in for Minecraft's AbstractVillager: right-clicking it starts a trade.
package net.minecraft.world.entity.npc;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class AbstractVillager extends PathfinderMob {
    private Player tradingPlayer;

    protected AbstractVillager(Level level) {
        super(level, 0.6F, 1.95F, 20);
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        // Always trades; Minecraft first checks offers, age and any current trader.
        tradingPlayer = player;
        return InteractionResult.SUCCESS;
    }

    public Player getTradingPlayer() {
        return tradingPlayer;
    }
}
