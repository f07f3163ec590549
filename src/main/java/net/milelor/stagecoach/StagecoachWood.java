package net.milelor.stagecoach;

import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.jetbrains.annotations.Nullable;

/**
 * The woods a stagecoach is built from: the vanilla overworld woods. The
 * serialized name is the vanilla wood prefix ({@code oak}, {@code dark_oak}),
 * which theme files, saved records and the structure palette swap rely on.
 */
public enum StagecoachWood implements StringRepresentable {
	OAK("oak"),
	SPRUCE("spruce"),
	BIRCH("birch"),
	JUNGLE("jungle"),
	ACACIA("acacia"),
	DARK_OAK("dark_oak"),
	MANGROVE("mangrove"),
	CHERRY("cherry"),
	PALE_OAK("pale_oak");

	private final String name;

	StagecoachWood(String name) {
		this.name = name;
	}

	/** The wood with this serialized name, or null for an unknown or empty one. */
	@Nullable
	public static StagecoachWood byId(@Nullable String id) {
		for (StagecoachWood wood : values()) {
			if (wood.name.equals(id)) {
				return wood;
			}
		}
		return null;
	}

	/** Registry path of this wood's coach block and item, e.g. {@code oak_stagecoach}. */
	public String blockId() {
		return name + "_stagecoach";
	}

	/** The vanilla planks the coach borrows its map colour and sounds from. */
	public Block planks() {
		return switch (this) {
			case OAK -> Blocks.OAK_PLANKS;
			case SPRUCE -> Blocks.SPRUCE_PLANKS;
			case BIRCH -> Blocks.BIRCH_PLANKS;
			case JUNGLE -> Blocks.JUNGLE_PLANKS;
			case ACACIA -> Blocks.ACACIA_PLANKS;
			case DARK_OAK -> Blocks.DARK_OAK_PLANKS;
			case MANGROVE -> Blocks.MANGROVE_PLANKS;
			case CHERRY -> Blocks.CHERRY_PLANKS;
			case PALE_OAK -> Blocks.PALE_OAK_PLANKS;
		};
	}

	@Override
	public String getSerializedName() {
		return name;
	}
}
