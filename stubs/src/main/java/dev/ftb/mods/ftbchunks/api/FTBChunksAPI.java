// Stand-in for FTB Chunks' FTBChunksAPI: the claim manager, where only a chunk's owner may edit blocks.
package dev.ftb.mods.ftbchunks.api;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;

public final class FTBChunksAPI {
	private static final API API = new API();

	public static API api() {
		return API;
	}

	public static final class API {
		private final ClaimedChunkManager manager = new ClaimedChunkManager();

		public boolean isManagerLoaded() {
			return true; // loaded with the API here
		}

		public ClaimedChunkManager getManager() {
			return manager;
		}
	}

	public static final class ClaimedChunkManager {
		private final Map<String, UUID> claims = new ConcurrentHashMap<>();

		public boolean shouldPreventInteraction(ServerPlayer actor, InteractionHand hand, BlockPos pos, Protection protection, Entity entity) {
			UUID owner = claims.get(actor.level().dimension().identifier() + " " + (pos.getX() >> 4) + " " + (pos.getZ() >> 4));
			return owner != null && !owner.equals(actor.getUUID());
		}

		/** Claims a chunk for a player; null releases it. */
		public void claim(Identifier dimension, int chunkX, int chunkZ, UUID owner) {
			if (owner == null) claims.remove(dimension + " " + chunkX + " " + chunkZ);
			else claims.put(dimension + " " + chunkX + " " + chunkZ, owner);
		}
	}
}
