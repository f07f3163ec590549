package net.milelor.stagecoach.mixin;

import net.milelor.stagecoach.travel.JourneyManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Ends a running journey at the start of player removal, ahead of the vanilla save.
@Mixin(PlayerList.class)
abstract class PlayerManagerMixin {

    @Inject(method = "remove", at = @At("HEAD"))
    private void stagecoach$endJourneyBeforeTheSave(ServerPlayer player, CallbackInfo ci) {
        JourneyManager.onRemoved(player);
    }
}
