// Stand-in for Minecraft's BlockEntity: per-position block data, saved and loaded through ValueOutput/ValueInput.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

public abstract class BlockEntity {
	private final BlockEntityType<?> type;
	@Nullable
	protected Level level;
	protected final BlockPos worldPosition;
	private BlockState blockState;
	protected boolean remove;
	private boolean changed;

	public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
		this.type = type;
		this.worldPosition = pos.immutable();
		this.blockState = state;
	}

	public BlockEntityType<?> getType() {
		return type;
	}

	@Nullable
	public Level getLevel() {
		return level;
	}

	/** Called by the level when the block entity is added to it. */
	public void setLevel(Level level) {
		this.level = level;
	}

	public BlockPos getBlockPos() {
		return worldPosition;
	}

	public BlockState getBlockState() {
		return blockState;
	}

	public void setBlockState(BlockState state) {
		this.blockState = state;
	}

	/** Marks the data as changed, so the chunk is saved. */
	public void setChanged() {
		this.changed = true;
	}

	public boolean isRemoved() {
		return remove;
	}

	public void setRemoved() {
		this.remove = true;
	}

	protected void saveAdditional(ValueOutput output) {
	}

	protected void loadAdditional(ValueInput input) {
	}

	/** Called on the server just before a block change takes this block entity away. */
	public void preRemoveSideEffects(BlockPos pos, BlockState state) {
	}

	/** Saves for the chunk: the data plus "id" (the type's registry id) and x, y, z. */
	public CompoundTag saveWithFullMetadata() {
		CompoundTag tag = new CompoundTag();
		saveAdditional(new TagValueOutput(tag));
		Identifier id = BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(type);
		if (id != null) {
			tag.putString("id", id.toString());
		}
		tag.putInt("x", worldPosition.getX());
		tag.putInt("y", worldPosition.getY());
		tag.putInt("z", worldPosition.getZ());
		changed = false;
		return tag;
	}

	/** Loads data saved by {@link #saveWithFullMetadata} (or any tag of the same keys). */
	public final void loadWithComponents(ValueInput input) {
		loadAdditional(input);
	}

	public final void loadWithComponents(CompoundTag tag) {
		loadWithComponents(new TagValueInput(tag));
	}
}
