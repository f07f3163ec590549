// Stand-in for Minecraft's ClientLevel: the client's view of a dimension, read from the integrated server's level (a plain stand-in for chunk sync).
package net.minecraft.client.multiplayer;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class ClientLevel extends Level {
	private final Minecraft minecraft;
	private final ServerLevel source;
	private final RandomSource random = RandomSource.create();
	private Map<UUID, AbstractClientPlayer> players = new HashMap<>();

	public ClientLevel(Minecraft minecraft, ServerLevel source) {
		super(source.dimension(), source.registryAccess(), true);
		this.minecraft = minecraft;
		this.source = source;
	}

	@Override
	public BlockState getBlockState(BlockPos pos) {
		return source.getBlockState(pos);
	}

	@Override
	public @Nullable BlockEntity getBlockEntity(BlockPos pos) {
		return source.getBlockEntity(pos);
	}

	@Override
	public Collection<BlockEntity> blockEntities() {
		return source.blockEntities();
	}

	@Override
	public long getGameTime() {
		return source.getGameTime();
	}

	public RandomSource getRandom() {
		return random;
	}

	/** The players of the server's level: {@code local} copies its own server player, the others are RemotePlayers. */
	public void tickPlayers(LocalPlayer local) {
		Map<UUID, AbstractClientPlayer> seen = new HashMap<>();
		for (ServerPlayer sp : source.players()) {
			AbstractClientPlayer p = sp.getUUID().equals(local.getUUID()) ? local : players.get(sp.getUUID());
			if (p == null) p = new RemotePlayer(this, sp.getGameProfile());
			p.copyFrom(sp);
			seen.put(sp.getUUID(), p);
		}
		players = seen;
		entities.removeIf(e -> e instanceof AbstractClientPlayer);
		entities.addAll(seen.values());
	}

	public void playLocalSound(Entity entity, SoundEvent sound, SoundSource source, float volume, float pitch) {
		playLocalSound(entity.getX(), entity.getY(), entity.getZ(), sound, source, volume, pitch, false);
	}

	/**
	 * The distanceDelay flag is ignored here, so the sound starts at once however far away it is.
	 */
	public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
		minecraft.getSoundManager().play(new SimpleSoundInstance(sound.location(), source, volume, pitch, random, false, 0,
				SoundInstance.Attenuation.LINEAR, x, y, z, false));
	}

	/**
	 * The game may skip a spawn based on the player's particle setting and the distance from the
	 * camera unless overrideLimiter or alwaysShow say otherwise; this stub ignores both flags and
	 * always asks the engine to create the particle.
	 */
	public void addParticle(ParticleOptions type, boolean overrideLimiter, boolean alwaysShow, double x, double y, double z, double vx, double vy, double vz) {
		minecraft.particleEngine.createParticle(type, x, y, z, vx, vy, vz);
	}
}
