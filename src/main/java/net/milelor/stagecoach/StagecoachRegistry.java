/*
 * Registers the mod's blocks, items, block entity type, creative tab, stats, triggers, structure
 * processor and particle types through one Registrar. Most entries are suppliers that build their
 * object and store it in the static maps or fields here, and later suppliers read what earlier
 * ones stored: items look up their block in BLOCKS, and the block entity type copies all of
 * BLOCKS. So the registrar must run the block suppliers before the item and block entity
 * suppliers. The two particle types already exist from class initialisation, and their suppliers
 * just hand them out.
 */
package net.milelor.stagecoach;

import java.util.EnumMap;
import java.util.Map;
import java.util.Set;

import net.milelor.stagecoach.advancement.StagecoachCriterion;
import net.milelor.stagecoach.advancement.StagecoachTriggers;
import net.milelor.stagecoach.block.StagecoachBlock;
import net.milelor.stagecoach.block.StagecoachBlockEntity;
import net.milelor.stagecoach.block.StagecoachPartBlock;
import net.milelor.stagecoach.platform.Platform;
import net.milelor.stagecoach.platform.Registrar;
import net.milelor.stagecoach.worldgen.CoachStopProcessor;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.PushReaction;

/**
 * Loader-independent declaration of game content. Blocks, items and the
 * block entity type are created by the suppliers handed to {@link #register},
 * so their fields are only filled once the registrar runs them.
 */
public final class StagecoachRegistry {
	/** One block per wood flavour, written while registering blocks. */
	public static final Map<StagecoachWood, StagecoachBlock> BLOCKS = new EnumMap<>(StagecoachWood.class);

	/** One item per wood flavour, written while registering items. */
	public static final Map<StagecoachWood, StagecoachItem> ITEMS = new EnumMap<>(StagecoachWood.class);

	/** The coach part block. Filled while registering blocks. */
	public static StagecoachPartBlock PART;

	/** Filled while registering block entities. */
	public static BlockEntityType<StagecoachBlockEntity> BLOCK_ENTITY;

	private StagecoachRegistry() {}

	public static void register(Registrar r) {
		// Each wood flavour gets its own block under wood.blockId(), and the supplier records it
		// in BLOCKS for the item and block entity suppliers below.
		for (StagecoachWood wood : StagecoachWood.values()) {
			r.register(Registries.BLOCK, Stagecoach.id(wood.blockId()), () -> {
				StagecoachBlock block = new StagecoachBlock(wood, properties(wood).setId(blockKey(wood.blockId())));
				BLOCKS.put(wood, block);
				return block;
			});
		}
		// The part block uses oak's properties whatever the coach's wood, drops nothing and takes
		// random ticks; it lives only in PART, so it gets no item and is not among the blocks the
		// block entity type accepts.
		r.register(Registries.BLOCK, Stagecoach.id("stagecoach_part"), () -> (PART = new StagecoachPartBlock(
				properties(StagecoachWood.OAK).noLootTable().randomTicks().setId(blockKey("stagecoach_part")))));

		for (StagecoachWood wood : StagecoachWood.values()) {
			r.register(Registries.ITEM, Stagecoach.id(wood.blockId()), () -> {
				// BLOCKS.get(wood) gives null if this wood's block supplier has not run yet, so
				// item creation depends on blocks being created first; the platform layer builds
				// the actual item instance.
				StagecoachItem item = Platform.get().createItem(BLOCKS.get(wood), new Item.Properties()
						.useBlockDescriptionPrefix()
						.setId(ResourceKey.create(Registries.ITEM, Stagecoach.id(wood.blockId()))));
				ITEMS.put(wood, item);
				return item;
			});
		}

		// Set.copyOf snapshots BLOCKS when this supplier runs, so a block added to BLOCKS later is
		// not accepted by the type, and an empty map would give a type valid for no block.
		r.register(Registries.BLOCK_ENTITY_TYPE, Stagecoach.id("stagecoach"),
				() -> BLOCK_ENTITY = new BlockEntityType<>(StagecoachBlockEntity::new, Set.copyOf(BLOCKS.values())));

		r.register(Registries.CREATIVE_MODE_TAB, Stagecoach.id("stagecoaches"), StagecoachRegistry::creativeTab);

		StagecoachSounds.register(r);

		// A stat's registry value is its own identifier, while each criterion is registered under
		// the id made from its name.
		for (Identifier stat : StagecoachTriggers.STATS) {
			r.register(Registries.CUSTOM_STAT, stat, () -> stat);
		}
		for (StagecoachCriterion c : StagecoachTriggers.CRITERIA) {
			r.register(Registries.TRIGGER_TYPE, Stagecoach.id(c.name()), () -> c);
		}

		r.register(Registries.STRUCTURE_PROCESSOR, Stagecoach.id("coach_stop"), () -> CoachStopProcessor.CODEC);

		r.register(Registries.PARTICLE_TYPE, Stagecoach.id("road_dust"), () -> ROAD_DUST);
		r.register(Registries.PARTICLE_TYPE, Stagecoach.id("lantern_ember"), () -> LANTERN_EMBER);
	}

	/**
	 * The icon is the oak coach item, and the tab lists ITEMS in enum declaration order because
	 * EnumMap iterates by ordinal; both are read through callbacks, not when the tab is built.
	 */
	private static CreativeModeTab creativeTab() {
		return Platform.get().itemGroupBuilder()
				.title(Stagecoach.text("item_group"))
				.icon(() -> new ItemStack(ITEMS.get(StagecoachWood.OAK)))
				.displayItems((context, entries) -> {
					for (StagecoachItem item : ITEMS.values()) {
						entries.accept(item);
					}
				})
				.build();
	}

	/** Road dust particle type. */
	public static final SimpleParticleType ROAD_DUST = new SimpleParticleType(false) {};

	/** Lantern ember particle type. */
	public static final SimpleParticleType LANTERN_EMBER = new SimpleParticleType(false) {};

	/**
	 * Builds the block-registry key that setId needs from the same path used as the registry id,
	 * so the two always agree.
	 */
	private static ResourceKey<Block> blockKey(String path) {
		return ResourceKey.create(Registries.BLOCK, Stagecoach.id(path));
	}

	/**
	 * Shared block settings: map colour and sound come from the wood's planks, hardness is 2.5,
	 * the block does not occlude but is forced solid, pistons cannot move it, and mobs cannot
	 * spawn on it; it is never a redstone conductor, never suffocating and never view-blocking.
	 */
	private static BlockBehaviour.Properties properties(StagecoachWood wood) {
		Block planks = wood.planks();
		return BlockBehaviour.Properties.of()
				.mapColor(planks.defaultMapColor())
				.strength(2.5F)
				.sound(planks.defaultBlockState().getSoundType())
				.noOcclusion()
				.forceSolidOn()
				.pushReaction(PushReaction.IMMOVEABLE)
				.isValidSpawn((state, level, pos, type) -> false)
				.isRedstoneConductor((state, level, pos) -> false)
				.isSuffocating((state, level, pos) -> false)
				.isViewBlocking((state, level, pos) -> false);
	}
}
