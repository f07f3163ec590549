// Stand-in for Fabric API's FakePlayer: a server player with no client, never in the player list (one per level and profile).
package net.fabricmc.fabric.api.entity;

import com.mojang.authlib.GameProfile;

import java.util.Map;
import java.util.HashMap;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class FakePlayer extends ServerPlayer {
	private static final Map<ServerLevel, Map<UUID, FakePlayer>> CACHE = new WeakHashMap<>();

	protected FakePlayer(ServerLevel level, GameProfile profile) {
		super(level.getServer(), level, profile);
	}

	public static synchronized FakePlayer get(ServerLevel level, GameProfile profile) {
		return CACHE.computeIfAbsent(level, l -> new HashMap<>()).computeIfAbsent(profile.id(), k -> new FakePlayer(level, profile));
	}
}
