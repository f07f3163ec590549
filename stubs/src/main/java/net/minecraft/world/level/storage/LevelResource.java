// Stand-in for Minecraft's LevelResource: a named folder inside the world folder.
package net.minecraft.world.level.storage;

public final class LevelResource {
	public static final LevelResource DATA = new LevelResource("data");
	public static final LevelResource PLAYER_DATA_DIR = new LevelResource("playerdata");
	public static final LevelResource ROOT = new LevelResource(".");

	private final String id;

	public LevelResource(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
