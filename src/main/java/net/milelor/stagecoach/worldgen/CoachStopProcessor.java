package net.milelor.stagecoach.worldgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.milelor.stagecoach.block.StagecoachBlock;
import net.milelor.stagecoach.travel.PendingCoaches;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

import org.jetbrains.annotations.Nullable;

/**
 * Stamps every stagecoach block placed out of a generated piece with the theme that owns it, and
 * re-palettes the vanilla oak decoration to the given palette.
 *
 * <p>A structure template is shared by every target pool it sits in, so the theme can't be decided
 * when the piece is built — it is decided here, where the processor is known.</p>
 */
public final class CoachStopProcessor implements StructureProcessor {
	/**
	 * Only theme is required. An empty palette means no re-paletting, and an empty wood means no
	 * wood is stamped.
	 */
	public static final MapCodec<CoachStopProcessor> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
			Codec.STRING.fieldOf("theme").forGetter(p -> p.theme),
			Codec.STRING.optionalFieldOf("palette", "").forGetter(p -> p.palette),
			Codec.STRING.optionalFieldOf("wood", "").forGetter(p -> p.wood)
	).apply(i, CoachStopProcessor::new));

	private static final String OAK = "oak_";

	private final String theme;
	private final String palette;

	/**
	 * The one wood every coach here uses, stamped onto each coach; empty to keep the theme's own.
	 */
	private final String wood;

	public CoachStopProcessor(String theme, String palette, String wood) {
		this.theme = theme;
		this.palette = palette;
		this.wood = wood;
	}

	@Override
	public @Nullable StructureTemplate.StructureBlockInfo processBlock(LevelReader level, BlockPos pos, BlockPos pivot,
																	   BlockPos local, StructureTemplate.StructureBlockInfo current,
																	   StructurePlaceSettings data) {
		BlockState state = current.state();
		if (state.getBlock() instanceof StagecoachBlock) {
			// The tag is copied before editing, so the template's own tag stays unchanged for
			// every later placement of this piece.
			CompoundTag nbt = current.nbt() == null ? new CompoundTag() : current.nbt().copy();
			nbt.putString(PendingCoaches.TEMPLATE_THEME, theme);
			// An empty wood writes no key at all, not an empty one.
			if (!wood.isEmpty()) {
				nbt.putString(PendingCoaches.TEMPLATE_WOOD, wood);
			}
			nbt.remove("CoachId"); // a placed coach must not keep the template's saved id
			return new StructureTemplate.StructureBlockInfo(current.pos(), state, nbt);
		}
		// With no palette, or with oak itself, there is nothing to swap.
		if (palette.isEmpty() || palette.equals("oak")) {
			return current;
		}
		// Vanilla oak blocks only.
		Identifier id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
		// Only ids starting with "oak_" qualify. For example, with palette "birch", oak_fence_gate
		// becomes birch_fence_gate.
		if (!id.getNamespace().equals("minecraft") || !id.getPath().startsWith(OAK)) {
			return current;
		}
		// oak_stairs becomes <palette>_stairs, and so on.
		Identifier swappedId = Identifier.fromNamespaceAndPath("minecraft", palette + "_" + id.getPath().substring(OAK.length()));
		// Not every palette has every oak variant; such blocks stay as they are.
		Block target = BuiltInRegistries.BLOCK.getOptional(swappedId).orElse(null);
		if (target == null) {
			return current;
		}
		BlockState swapped = target.defaultBlockState();
		// A property is carried over only where the new block has it too, so facing, half and the
		// like survive the swap. Properties the target lacks are dropped, and the rest keep the
		// target's defaults.
		for (Property<?> property : state.getProperties()) {
			swapped = copy(swapped, property, state);
		}
		// The block's nbt passes through untouched on a swap.
		return new StructureTemplate.StructureBlockInfo(current.pos(), swapped, current.nbt());
	}

	/**
	 * Binding T lets getValue and setValue agree on a type, which a wildcard Property<?> can't do.
	 */
	private static <T extends Comparable<T>> BlockState copy(BlockState to, Property<T> property, BlockState from) {
		return to.hasProperty(property) ? to.setValue(property, from.getValue(property)) : to;
	}

	@Override
	public MapCodec<? extends StructureProcessor> codec() {
		return CODEC;
	}
}
