// Stand-in for Minecraft's Items: the vanilla items the mod names, plus a BlockItem for each vanilla block.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
	public static final Item AIR = register("air", new Item.Properties());
	public static final Item BARRIER = register("barrier", new Item.Properties());
	public static final Item EXPERIENCE_BOTTLE = register("experience_bottle", new Item.Properties());
	public static final Item EMERALD = register("emerald", new Item.Properties());
	public static final Item SADDLE = register("saddle", new Item.Properties());
	public static final Item FILLED_MAP = register("filled_map", new Item.Properties());
	public static final Item CLOCK = register("clock", new Item.Properties());
	public static final Item COMPASS = register("compass", new Item.Properties());
	public static final Item NAME_TAG = register("name_tag", new Item.Properties());
	public static final Item SPYGLASS = register("spyglass", new Item.Properties());

	static {
		Item.BY_BLOCK.put(Blocks.AIR, AIR);
		// Every other vanilla block gets a plain BlockItem here, even blocks that have no item of
		// their own in Minecraft; only air, water and lava are skipped.
		List<Block> noItem = List.of(Blocks.AIR, Blocks.WATER, Blocks.LAVA);
		for (Block block : BuiltInRegistries.BLOCK.stream().toList()) {
			Identifier id = BuiltInRegistries.BLOCK.getKey(block);
			if (id != null && id.getNamespace().equals("minecraft") && !noItem.contains(block)) {
				ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, id);
				Registry.register(BuiltInRegistries.ITEM, key, new BlockItem(block, new Item.Properties().setId(key).useBlockDescriptionPrefix()));
			}
		}
	}

	private Items() {
	}

	private static Item register(String name, Item.Properties properties) {
		ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("minecraft", name));
		return Registry.register(BuiltInRegistries.ITEM, key, new Item(properties.setId(key)));
	}
}
