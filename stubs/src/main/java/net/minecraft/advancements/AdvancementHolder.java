// Stand-in for Minecraft's AdvancementHolder: an advancement's id with its criteria (every one of them is required).
package net.minecraft.advancements;

import java.util.Map;

import net.minecraft.resources.Identifier;

public record AdvancementHolder(Identifier id, Map<String, Criterion<?>> criteria) {
}
