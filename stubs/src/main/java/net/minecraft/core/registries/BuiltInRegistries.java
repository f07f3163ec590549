// Stand-in for Minecraft's BuiltInRegistries: the static registries, and the registry of them all.
package net.minecraft.core.registries;

import com.mojang.serialization.MapCodec;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessor;

public final class BuiltInRegistries {
	/** Every registry below, by its key's identifier (e.g. minecraft:block). */
	public static final Registry<Registry<?>> REGISTRY =
			new MappedRegistry<>(ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("root")));

	/**
	 * Every registry here is a plain MappedRegistry; in Minecraft, BLOCK and ITEM are defaulted
	 * registries, so an unknown id gives air there.
	 */
	public static final Registry<Block> BLOCK = create(Registries.BLOCK);
	public static final Registry<Item> ITEM = create(Registries.ITEM);
	public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = create(Registries.BLOCK_ENTITY_TYPE);
	public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = create(Registries.CREATIVE_MODE_TAB);
	public static final Registry<SoundEvent> SOUND_EVENT = create(Registries.SOUND_EVENT);
	public static final Registry<Identifier> CUSTOM_STAT = create(Registries.CUSTOM_STAT);
	public static final Registry<CriterionTrigger<?>> TRIGGER_TYPES = create(Registries.TRIGGER_TYPE);
	public static final Registry<MapCodec<? extends StructureProcessor>> STRUCTURE_PROCESSOR = create(Registries.STRUCTURE_PROCESSOR);
	public static final Registry<ParticleType<?>> PARTICLE_TYPE = create(Registries.PARTICLE_TYPE);

	private BuiltInRegistries() {
	}

	private static <T> Registry<T> create(ResourceKey<Registry<T>> key) {
		return Registry.register(REGISTRY, key.identifier(), new MappedRegistry<>(key));
	}
}
