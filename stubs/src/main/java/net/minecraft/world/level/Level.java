// Stand-in for Minecraft's Level: an in-memory map of block states (air, stone below y 64), block entities, entities and game time.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class Level implements LevelAccessor {
	public static final ResourceKey<Level> OVERWORLD = key("overworld");
	public static final ResourceKey<Level> NETHER = key("the_nether");
	public static final ResourceKey<Level> END = key("the_end");
	/** Blocks below this y are stone unless changed. */
	public static final int FLOOR_Y = 64;
	private static final int MIN_Y = -64;
	private static final int MAX_Y = 319;

	private final ResourceKey<Level> dimension;
	private final RegistryAccess registryAccess;
	private final boolean clientSide;
	/** Every position whose state differs from the natural one (stone below FLOOR_Y, air above). */
	private final Map<BlockPos, BlockState> blocks = new HashMap<>();
	private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
	protected final List<Entity> entities = new ArrayList<>();
	protected long gameTime;

	public Level(ResourceKey<Level> dimension, RegistryAccess registryAccess, boolean clientSide) {
		this.dimension = dimension;
		this.registryAccess = registryAccess;
		this.clientSide = clientSide;
	}

	private static ResourceKey<Level> key(String path) {
		return ResourceKey.create(Registries.DIMENSION, Identifier.fromNamespaceAndPath("minecraft", path));
	}

	public ResourceKey<Level> dimension() {
		return dimension;
	}

	public RegistryAccess registryAccess() {
		return registryAccess;
	}

	public boolean isClientSide() {
		return clientSide;
	}

	/** The server this level runs on; null here, ServerLevel answers it. */
	@Nullable
	public MinecraftServer getServer() {
		return null;
	}

	public long getGameTime() {
		return gameTime;
	}

	@Override
	public int getMinY() {
		return MIN_Y;
	}

	@Override
	public int getMaxY() {
		return MAX_Y;
	}

	public boolean isInWorldBounds(BlockPos pos) {
		return !isOutsideBuildHeight(pos) && Math.abs(pos.getX()) < 30_000_000 && Math.abs(pos.getZ()) < 30_000_000;
	}

	/** Every chunk of this level is in memory. */
	public boolean hasChunkAt(BlockPos pos) {
		return true;
	}

	public LevelChunk getChunk(int x, int z) {
		return new LevelChunk(this, new ChunkPos(x, z));
	}

	/** Whether the entity may change blocks at pos; ServerLevel may add spawn protection. */
	public boolean mayInteract(Entity entity, BlockPos pos) {
		return true;
	}

	private static BlockState naturalState(BlockPos pos) {
		return (pos.getY() < FLOOR_Y ? Blocks.STONE : Blocks.AIR).defaultBlockState();
	}

	@Override
	public BlockState getBlockState(BlockPos pos) {
		if (isOutsideBuildHeight(pos)) {
			return Blocks.AIR.defaultBlockState();
		}
		BlockState state = blocks.get(pos);
		return state != null ? state : naturalState(pos);
	}

	@Override
	@Nullable
	public BlockEntity getBlockEntity(BlockPos pos) {
		return blockEntities.get(pos);
	}

	/**
	 * Sets a state. When the block changes, the old block entity gets preRemoveSideEffects and is removed, the old
	 * state's affectNeighborsAfterRemoval runs (server side), and an EntityBlock's new block entity is added.
	 */
	@Override
	public boolean setBlock(BlockPos pos, BlockState state, int flags) {
		if (isOutsideBuildHeight(pos)) {
			return false;
		}
		pos = pos.immutable();
		BlockState old = getBlockState(pos);
		if (old == state) {
			return false;
		}
		if (state == naturalState(pos)) {
			blocks.remove(pos);
		} else {
			blocks.put(pos, state);
		}
		boolean blockChanged = !state.is(old.getBlock());
		BlockEntity be = blockEntities.get(pos);
		if (be != null && blockChanged) {
			if (!clientSide) {
				be.preRemoveSideEffects(pos, old);
			}
			blockEntities.remove(pos, be);
			be.setRemoved();
		} else if (be != null) {
			be.setBlockState(state);
		}
		if (!clientSide && blockChanged && this instanceof ServerLevel server) {
			old.affectNeighborsAfterRemoval(server, pos, false);
		}
		if (state.getBlock() instanceof EntityBlock entityBlock && !blockEntities.containsKey(pos) && getBlockState(pos) == state) {
			BlockEntity created = entityBlock.newBlockEntity(pos, state);
			if (created != null) {
				blockEntities.put(pos, created);
				created.setLevel(this);
			}
		}
		return true;
	}

	public boolean removeBlock(BlockPos pos, boolean movedByPiston) {
		return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
	}

	public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
		return destroyBlock(pos, dropBlock, null);
	}

	/** Breaks the block at pos, dropping its loot first when asked; false when there was nothing to break. */
	public boolean destroyBlock(BlockPos pos, boolean dropBlock, @Nullable Entity breaker) {
		BlockState state = getBlockState(pos);
		if (state.isAir()) {
			return false;
		}
		if (dropBlock) {
			Block.dropResources(state, this, pos, getBlockEntity(pos), breaker, ItemStack.EMPTY);
		}
		return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
	}

	/** An explosion at x, y, z: the blocks it overcomes break (asking the damage calculator), with drops. */
	public Explosion explode(@Nullable Entity source, double x, double y, double z, float radius) {
		ExplosionDamageCalculator calculator = source == null ? new ExplosionDamageCalculator()
				: new EntityBasedExplosionDamageCalculator(source);
		Explosion explosion = new Explosion(this, source, calculator, new Vec3(x, y, z), radius);
		if (!clientSide) {
			explosion.explode();
		}
		return explosion;
	}

	/** The position just above the top block of pos's column that the heightmap type counts. */
	public BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
		for (int y = getMaxY(); y >= getMinY(); y--) {
			if (type.isOpaque().test(getBlockState(new BlockPos(pos.getX(), y, pos.getZ())))) {
				return new BlockPos(pos.getX(), y + 1, pos.getZ());
			}
		}
		return new BlockPos(pos.getX(), getMinY(), pos.getZ());
	}

	/** Whether no block's collision box (taken as its cell, up to the shape's top) overlaps box. */
	public boolean noCollision(AABB box) {
		for (int x = (int) Math.floor(box.minX); x < Math.ceil(box.maxX); x++) {
			for (int y = (int) Math.floor(box.minY) - 1; y < Math.ceil(box.maxY); y++) {
				for (int z = (int) Math.floor(box.minZ); z < Math.ceil(box.maxZ); z++) {
					BlockPos p = new BlockPos(x, y, z);
					VoxelShape shape = getBlockState(p).getCollisionShape(this, p);
					if (!shape.isEmpty() && box.minY < y + shape.max(Direction.Axis.Y) && box.maxY > y) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/** Adds an entity (a dropped item, a player) to this level. */
	public boolean addFreshEntity(Entity entity) {
		entity.setLevel(this);
		if (!entities.contains(entity)) {
			entities.add(entity);
		}
		return true;
	}

	public void removeEntity(Entity entity) {
		entities.remove(entity);
	}

	public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> predicate) {
		List<Entity> found = new ArrayList<>();
		for (Entity e : entities) {
			AABB b = e.getBoundingBox();
			if (e != except && b.minX < box.maxX && b.maxX > box.minX && b.minY < box.maxY && b.maxY > box.minY
					&& b.minZ < box.maxZ && b.maxZ > box.minZ && predicate.test(e)) {
				found.add(e);
			}
		}
		return found;
	}

	public List<? extends Player> players() {
		List<Player> players = new ArrayList<>();
		for (Entity e : entities) {
			if (e instanceof Player p) {
				players.add(p);
			}
		}
		return players;
	}

	/** The changed positions (for saving): everything that is not the natural air or stone. */
	public Map<BlockPos, BlockState> blockChanges() {
		return Collections.unmodifiableMap(blocks);
	}

	public Collection<BlockEntity> blockEntities() {
		return Collections.unmodifiableCollection(blockEntities.values());
	}
}
