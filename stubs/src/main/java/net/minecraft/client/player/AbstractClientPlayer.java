// Stand-in for Minecraft's AbstractClientPlayer: a player as the client sees it, copied from the integrated server's player each tick.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.GameType;

public abstract class AbstractClientPlayer extends net.minecraft.world.entity.player.Player {
	private GameType mode = GameType.SURVIVAL;

	protected AbstractClientPlayer(ClientLevel level, GameProfile profile) {
		super(level, profile);
	}

	@Override
	protected GameType gameMode() {
		return mode;
	}

	/** The stand-in for the server's player updates: position, rotation, game mode, experience and the items in hand. */
	public void copyFrom(ServerPlayer p) {
		snapTo(p.getX(), p.getY(), p.getZ(), p.getYRot(), p.getXRot());
		yHeadRot = yBodyRot = p.getYRot();
		mode = p.gameMode.getGameModeForPlayer();
		experienceLevel = p.experienceLevel;
		experienceProgress = p.experienceProgress;
		totalExperience = p.totalExperience;
		for (InteractionHand hand : InteractionHand.values()) setItemInHand(hand, p.getItemInHand(hand));
		tickCount++;
	}
}
