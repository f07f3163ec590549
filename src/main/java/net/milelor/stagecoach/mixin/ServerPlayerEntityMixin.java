/*
 * Ties a server player to the journey state in JourneyManager. While that player is travelling, it
 * blocks switching the camera to another entity. It also appends the journey mirror to the
 * player's saved data and restores it on load.
 */
package net.milelor.stagecoach.mixin;

import net.milelor.stagecoach.travel.JourneyManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerPlayer.class)
abstract class ServerPlayerEntityMixin {

    @Inject(method = "setCamera", at = @At("HEAD"), cancellable = true)
    private void stagecoach$keepOwnCameraOnTheRoad(@Nullable Entity entity, CallbackInfo ci) {
        ServerPlayer self = (ServerPlayer) (Object) this;
        // A null target or the player itself still goes through, so the view can always return to
        // the player's own body.
        if (entity != null && entity != self && JourneyManager.isTravelling(self.getUUID())) {
            ci.cancel();
        }
    }

    /**
     * Placed at TAIL so the mirror is written after all vanilla player data; reading uses the same
     * point.
     */
    @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
    private void stagecoach$writeJourney(ValueOutput output, CallbackInfo ci) {
        JourneyManager.writeMirror((ServerPlayer) (Object) this, output);
    }

    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void stagecoach$readJourney(ValueInput input, CallbackInfo ci) {
        JourneyManager.readMirror((ServerPlayer) (Object) this, input);
    }
}
