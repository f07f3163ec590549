// Stand-in for Minecraft's BlockState: one combination of a block's property values, forwarding to its block.
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockState {
	private final Block owner;
	private final Map<Property<?>, Comparable<?>> values;

	public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
		this.owner = owner;
		this.values = values;
	}

	public Block getBlock() {
		return owner;
	}

	public boolean is(Block block) {
		return owner == block;
	}

	public boolean is(TagKey<Block> tag) {
		return BuiltInRegistries.BLOCK.wrapAsHolder(owner).is(tag);
	}

	public boolean isAir() {
		return owner.properties().isAir;
	}

	public Collection<Property<?>> getProperties() {
		return values.keySet();
	}

	public boolean hasProperty(Property<?> property) {
		return values.containsKey(property);
	}

	public <T extends Comparable<T>> T getValue(Property<T> property) {
		Comparable<?> value = values.get(property);
		if (value == null) {
			throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
		}
		return property.getValueClass().cast(value);
	}

	public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
		if (!values.containsKey(property)) {
			throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
		}
		if (!property.getPossibleValues().contains(value)) {
			throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner);
		}
		Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
		changed.put(property, value);
		return owner.getStateDefinition().with(changed);
	}

	public boolean canBeReplaced() {
		return owner.properties().replaceable;
	}

	public boolean canBeReplaced(BlockPlaceContext ctx) {
		return owner.canBeReplaced(this, ctx);
	}

	public FluidState getFluidState() {
		// Only two fluid states come from the block's liquid flag here, unlike Minecraft, where
		// each block state carries its own fluid state, such as a water level.
		return owner.properties().liquid ? FluidState.LIQUID : FluidState.EMPTY;
	}

	public SoundType getSoundType() {
		return owner.properties().soundType;
	}

	public VoxelShape getShape(BlockGetter level, BlockPos pos, CollisionContext context) {
		return owner.getShape(this, level, pos, context);
	}

	public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
		return owner.getCollisionShape(this, level, pos, CollisionContext.empty());
	}

	/** Whether the given face offers full support; here, whether the collision box reaches that side. */
	public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction face) {
		// Any non-empty collision shape counts as sturdy on every face but the top, which needs
		// the shape to reach y 1; Minecraft instead asks whether the state's support shape covers
		// the whole face.
		VoxelShape shape = getCollisionShape(level, pos);
		return !shape.isEmpty() && (face != Direction.UP || shape.max(Direction.Axis.Y) >= 1.0);
	}

	/** Blocks a moving entity (solid ground for the heightmap). */
	public boolean blocksMotion() {
		// Here this is the collision flag alone, except for air, whereas Minecraft decides it from
		// whether the state is solid.
		return owner.properties().hasCollision && !isAir();
	}

	public BlockState rotate(Rotation rotation) {
		return owner.rotate(this, rotation);
	}

	public BlockState mirror(Mirror mirror) {
		return owner.mirror(this, mirror);
	}

	public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
		return owner.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
	}

	public void affectNeighborsAfterRemoval(ServerLevel level, BlockPos pos, boolean movedByPiston) {
		owner.affectNeighborsAfterRemoval(this, level, pos, movedByPiston);
	}

	public boolean isRandomlyTicking() {
		return owner.properties().isRandomlyTicking;
	}

	public void randomTick(ServerLevel level, BlockPos pos, RandomSource random) {
		owner.randomTick(this, level, pos, random);
	}

	public List<ItemStack> getDrops(LootParams.Builder params) {
		return owner.getDrops(this, params);
	}

	/** The state as "namespace:path[name=value,...]", the form {@link #parse} reads back. */
	@Override
	public String toString() {
		StringBuilder out = new StringBuilder(String.valueOf(BuiltInRegistries.BLOCK.getKey(owner)));
		if (!values.isEmpty()) {
			StringJoiner joined = new StringJoiner(",", "[", "]");
			values.forEach((p, v) -> joined.add(p.getName() + "=" + name(p, v)));
			out.append(joined);
		}
		return out.toString();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Comparable<T>> String name(Property<T> property, Comparable<?> value) {
		return property.getName((T) value);
	}

	/** Reads a state written by {@link #toString}; unknown properties and values keep the default. Null for an unknown block. */
	public static BlockState parse(String text) {
		int open = text.indexOf('[');
		Block block = BuiltInRegistries.BLOCK.getValue(Identifier.tryParse(open < 0 ? text : text.substring(0, open)));
		if (block == null) {
			return null;
		}
		BlockState state = block.defaultBlockState();
		if (open >= 0 && text.endsWith("]")) {
			for (String pair : text.substring(open + 1, text.length() - 1).split(",")) {
				String[] kv = pair.split("=", 2);
				for (Property<?> property : state.getProperties()) {
					if (kv.length == 2 && property.getName().equals(kv[0])) {
						state = with(state, property, kv[1]);
					}
				}
			}
		}
		return state;
	}

	private static <T extends Comparable<T>> BlockState with(BlockState state, Property<T> property, String value) {
		return property.getValue(value).map(v -> state.setValue(property, v)).orElse(state);
	}
}
