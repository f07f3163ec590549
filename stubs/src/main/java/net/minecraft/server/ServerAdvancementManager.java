// Stand-in for Minecraft's ServerAdvancementManager: the loaded advancements by id (loading comes with a later issue).
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

public class ServerAdvancementManager {
	private final Map<Identifier, AdvancementHolder> advancements = new HashMap<>();

	public @Nullable AdvancementHolder get(Identifier id) {
		return advancements.get(id);
	}
}
