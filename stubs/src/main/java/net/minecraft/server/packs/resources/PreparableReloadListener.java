// Stand-in for Minecraft's PreparableReloadListener: something reloaded with the data packs (synchronously here).
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
	void reload(ResourceManager manager);
}
