// Stand-in for Minecraft's AdvancementHolder: an advancement's id with the criteria it needs.
package net.minecraft.advancements;

import java.util.Set;

import net.minecraft.resources.Identifier;

public record AdvancementHolder(Identifier id, Set<String> criteria) {
}
