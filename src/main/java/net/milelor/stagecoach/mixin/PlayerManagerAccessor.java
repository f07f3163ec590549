/*
 * Exposes PlayerList's save method for a single player under a prefixed name, so other code can
 * write one player's data on demand.
 */
package net.milelor.stagecoach.mixin;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(PlayerList.class)
public interface PlayerManagerAccessor {

    @Invoker("save")
    void stagecoach$savePlayerData(ServerPlayer player);
}
