// Stand-in for Minecraft's BlockBehaviour: a block's overridable behaviour and its construction Properties.
package net.minecraft.world.level.block.state;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Supplies the default hooks each Block may override and the Properties builder its constructor
 * reads, with shading, drops and blocks without an id handled more simply than in the game.
 */
public abstract class BlockBehaviour {
	protected final Properties properties;
	private final String descriptionId;

	protected BlockBehaviour(Properties properties) {
		this.properties = properties;
		// A block without an id gets block.unregistered here, where the game refuses to build it
		// because its id is not set.
		this.descriptionId = properties.id == null ? "block.unregistered"
				: "block." + properties.id.identifier().getNamespace() + "." + properties.id.identifier().getPath();
	}

	public String getDescriptionId() {
		return descriptionId;
	}

	public float getExplosionResistance() {
		return properties.explosionResistance;
	}

	public MapColor defaultMapColor() {
		return properties.mapColor;
	}

	public Properties properties() {
		return properties;
	}

	protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return Shapes.block();
	}

	protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return properties.hasCollision ? getShape(state, level, pos, context) : Shapes.empty();
	}

	protected VoxelShape getOcclusionShape(BlockState state) {
		return properties.canOcclude ? Shapes.block() : Shapes.empty();
	}

	protected float getShadeBrightness(BlockState state, BlockGetter level, BlockPos pos) {
		// Always 0.2 here; the game gives 1.0 to blocks whose collision shape is not a full block.
		return 0.2F;
	}

	protected boolean propagatesSkylightDown(BlockState state) {
		return !properties.canOcclude;
	}

	protected RenderShape getRenderShape(BlockState state) {
		return RenderShape.MODEL;
	}

	protected boolean canBeReplaced(BlockState state, BlockPlaceContext ctx) {
		return properties.replaceable && (ctx.getItemInHand().isEmpty() || !ctx.getItemInHand().is(((Block) this).asItem()));
	}

	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
		return InteractionResult.PASS;
	}

	/** Called on the server after the block at pos was replaced by another block. */
	protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
	}

	protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
	}

	/** The block's loot: itself, unless it has no loot table or no item form. */
	protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
		// Drops the block itself rather than rolling a loot table, so stone yields stone here
		// instead of the game's cobblestone.
		ItemStack self = new ItemStack((Block) this);
		return properties.noLootTable || self.isEmpty() ? List.of() : List.of(self);
	}

	protected ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state, boolean includeData) {
		return new ItemStack((Block) this);
	}

	protected BlockState rotate(BlockState state, Rotation rotation) {
		return state;
	}

	protected BlockState mirror(BlockState state, Mirror mirror) {
		return state;
	}

	/** Tests a state at a position for a given argument (e.g. an entity type). */
	@FunctionalInterface
	public interface StateArgumentPredicate<A> {
		boolean test(BlockState state, BlockGetter level, BlockPos pos, A argument);
	}

	@FunctionalInterface
	public interface StatePredicate {
		boolean test(BlockState state, BlockGetter level, BlockPos pos);
	}

	public static class Properties {
		ResourceKey<Block> id;
		MapColor mapColor = MapColor.NONE;
		SoundType soundType = SoundType.STONE;
		float explosionResistance;
		boolean hasCollision = true;
		boolean canOcclude = true;
		boolean isAir;
		boolean replaceable;
		boolean liquid;
		boolean noLootTable;
		boolean isRandomlyTicking;

		public static Properties of() {
			return new Properties();
		}

		public Properties setId(ResourceKey<Block> id) {
			this.id = id;
			return this;
		}

		public Properties mapColor(MapColor color) {
			this.mapColor = color;
			return this;
		}

		public Properties sound(SoundType sound) {
			this.soundType = sound;
			return this;
		}

		/** Mining time is not simulated; the resistance is what explosions test. */
		public Properties strength(float destroyTime, float explosionResistance) {
			this.explosionResistance = Math.max(0.0F, explosionResistance);
			return this;
		}

		public Properties strength(float strength) {
			return strength(strength, strength);
		}

		public Properties noCollision() {
			this.hasCollision = false;
			this.canOcclude = false;
			return this;
		}

		public Properties noOcclusion() {
			this.canOcclude = false;
			return this;
		}

		public Properties air() {
			this.isAir = true;
			return this;
		}

		public Properties replaceable() {
			this.replaceable = true;
			return this;
		}

		public Properties liquid() {
			this.liquid = true;
			return this;
		}

		public Properties noLootTable() {
			this.noLootTable = true;
			return this;
		}

		public Properties randomTicks() {
			this.isRandomlyTicking = true;
			return this;
		}

		// Pistons, spawning, redstone, suffocation and view blocking are not simulated: these are accepted and unused.
		public Properties pushReaction(PushReaction reaction) {
			return this;
		}

		public Properties forceSolidOn() {
			return this;
		}

		public Properties isValidSpawn(StateArgumentPredicate<net.minecraft.world.entity.EntityType<?>> predicate) {
			return this;
		}

		public Properties isRedstoneConductor(StatePredicate predicate) {
			return this;
		}

		public Properties isSuffocating(StatePredicate predicate) {
			return this;
		}

		public Properties isViewBlocking(StatePredicate predicate) {
			return this;
		}
	}
}
