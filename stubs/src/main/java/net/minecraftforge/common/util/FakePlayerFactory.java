// Stand-in for Forge's FakePlayerFactory: one fake player per level and profile.
package net.minecraftforge.common.util;

import com.mojang.authlib.GameProfile;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;

public final class FakePlayerFactory {
	private static final Map<ServerLevel, Map<UUID, FakePlayer>> CACHE = new WeakHashMap<>();

	private FakePlayerFactory() {
	}

	public static synchronized FakePlayer get(ServerLevel level, GameProfile profile) {
		return CACHE.computeIfAbsent(level, l -> new HashMap<>()).computeIfAbsent(profile.id(), k -> new FakePlayer(level, profile));
	}
}
