// Stand-in for Minecraft's Item: an item type, named from its registry id.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;

public class Item implements ItemLike {
	/** The item form of each block, filled by BlockItem. */
	public static final Map<Block, Item> BY_BLOCK = new HashMap<>();

	private final String descriptionId;
	private final int maxStackSize;

	public Item(Properties properties) {
		String prefix = properties.blockPrefix ? "block." : "item.";
		this.descriptionId = properties.id == null ? "item.unregistered"
				: prefix + properties.id.identifier().getNamespace() + "." + properties.id.identifier().getPath();
		this.maxStackSize = properties.maxStackSize;
	}

	public String getDescriptionId() {
		return descriptionId;
	}

	public int getDefaultMaxStackSize() {
		return maxStackSize;
	}

	/** Using the item on a block; plain items do nothing. */
	public InteractionResult useOn(UseOnContext ctx) {
		return InteractionResult.PASS;
	}

	@Override
	public Item asItem() {
		return this;
	}

	@Override
	public String toString() {
		return descriptionId;
	}

	public static class Properties {
		ResourceKey<Item> id;
		boolean blockPrefix;
		int maxStackSize = 64;

		public Properties setId(ResourceKey<Item> id) {
			this.id = id;
			return this;
		}

		/** Names the item "block.<ns>.<path>", as its block is named. */
		public Properties useBlockDescriptionPrefix() {
			this.blockPrefix = true;
			return this;
		}
	}
}
