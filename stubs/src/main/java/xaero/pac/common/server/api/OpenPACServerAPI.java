// Stand-in for Open Parties and Claims' OpenPACServerAPI: chunk claims, where only the claim's owner has access.
package xaero.pac.common.server.api;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;

public final class OpenPACServerAPI {
	private static final OpenPACServerAPI INSTANCE = new OpenPACServerAPI();
	private final ChunkProtection protection = new ChunkProtection();

	public static OpenPACServerAPI get(MinecraftServer server) {
		return INSTANCE;
	}

	public ChunkProtection getChunkProtection() {
		return protection;
	}

	public static final class ChunkProtection {
		private final Map<String, UUID> claims = new ConcurrentHashMap<>();

		public boolean hasChunkAccess(Entity entity, Identifier dimension, int chunkX, int chunkZ) {
			UUID owner = claims.get(dimension + " " + chunkX + " " + chunkZ);
			return owner == null || owner.equals(entity.getUUID());
		}

		/** Claims a chunk for a player; null releases it. */
		public void claim(Identifier dimension, int chunkX, int chunkZ, UUID owner) {
			if (owner == null) claims.remove(dimension + " " + chunkX + " " + chunkZ);
			else claims.put(dimension + " " + chunkX + " " + chunkZ, owner);
		}
	}
}
