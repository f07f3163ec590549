// Stand-in for Minecraft's Blocks: the handful of vanilla blocks the mod and its data name, registered under minecraft ids.
package net.minecraft.world.level.block;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.MapColor;

/**
 * Registers only these vanilla blocks, mostly as plain Block instances, so logs, slabs, fences and
 * liquids lack the game's axis, slab type, fence connection and fluid level properties.
 */
public final class Blocks {
	public static final Block AIR = register("air", Block::new, Properties.of().air().replaceable().noCollision().noLootTable());
	public static final Block STONE = register("stone", Block::new, Properties.of().mapColor(MapColor.STONE).strength(1.5F, 6.0F));
	public static final Block OAK_PLANKS = planks("oak");
	public static final Block SPRUCE_PLANKS = planks("spruce");
	public static final Block BIRCH_PLANKS = planks("birch");
	public static final Block JUNGLE_PLANKS = planks("jungle");
	public static final Block ACACIA_PLANKS = planks("acacia");
	public static final Block DARK_OAK_PLANKS = planks("dark_oak");
	public static final Block MANGROVE_PLANKS = planks("mangrove");
	public static final Block CHERRY_PLANKS = planks("cherry");
	public static final Block PALE_OAK_PLANKS = planks("pale_oak");
	public static final Block MAGMA_BLOCK = register("magma_block", Block::new, Properties.of().mapColor(MapColor.NETHER).strength(0.5F));
	public static final Block POWDER_SNOW = register("powder_snow", Block::new, Properties.of().mapColor(MapColor.SNOW).strength(0.25F).noCollision());
	public static final Block CACTUS = register("cactus", Block::new, Properties.of().mapColor(MapColor.PLANT).strength(0.4F).randomTicks());
	public static final Block SWEET_BERRY_BUSH = register("sweet_berry_bush", Block::new, Properties.of().mapColor(MapColor.PLANT).noCollision());
	public static final Block WITHER_ROSE = register("wither_rose", Block::new, Properties.of().mapColor(MapColor.PLANT).noCollision());
	public static final Block WATER = register("water", Block::new, liquid(MapColor.WATER));
	public static final Block LAVA = register("lava", Block::new, liquid(MapColor.FIRE));

	static {
		for (String ice : new String[] {"ice", "packed_ice", "blue_ice", "frosted_ice"}) {
			// All four ice kinds get strength 0.5 here, while blue ice in the game has 2.8.
			register(ice, Block::new, Properties.of().mapColor(MapColor.ICE).strength(0.5F));
		}
		// The oak decoration a structure template may hold, and each coach wood's counterpart for the palette swap.
		for (String wood : new String[] {"oak", "spruce", "birch", "jungle", "acacia", "dark_oak", "mangrove", "cherry", "pale_oak"}) {
			register(wood + "_log", Block::new, wood());
			register(wood + "_slab", Block::new, wood());
			register(wood + "_fence", Block::new, wood());
			register(wood + "_stairs", Facing::new, wood());
		}
		// As the game's bootstrap does, the vanilla blocks come with their items.
		Items.AIR.getClass();
	}

	private Blocks() {
	}

	private static Block planks(String wood) {
		return register(wood + "_planks", Block::new, wood());
	}

	private static Properties wood() {
		return Properties.of().mapColor(MapColor.WOOD).sound(SoundType.WOOD).strength(2.0F, 3.0F);
	}

	private static Properties liquid(MapColor color) {
		return Properties.of().mapColor(color).liquid().replaceable().noCollision().noLootTable().strength(100.0F);
	}

	private static Block register(String name, Function<Properties, Block> factory, Properties properties) {
		ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("minecraft", name));
		return Registry.register(BuiltInRegistries.BLOCK, key, factory.apply(properties.setId(key)));
	}

	/** A block facing the way its placer looks (stairs here); it turns with rotations and mirrors. */
	private static final class Facing extends Block {
		Facing(Properties properties) {
			super(properties);
		}

		@Override
		protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
			// The game's stairs also have half, shape and waterlogged properties; only the facing
			// is defined here.
			builder.add(BlockStateProperties.HORIZONTAL_FACING);
		}

		@Override
		public BlockState getStateForPlacement(BlockPlaceContext ctx) {
			return defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, ctx.getHorizontalDirection());
		}

		@Override
		protected BlockState rotate(BlockState state, Rotation rotation) {
			return state.setValue(BlockStateProperties.HORIZONTAL_FACING, rotation.rotate(state.getValue(BlockStateProperties.HORIZONTAL_FACING)));
		}

		@Override
		protected BlockState mirror(BlockState state, Mirror mirror) {
			return state.rotate(mirror.getRotation(state.getValue(BlockStateProperties.HORIZONTAL_FACING)));
		}
	}
}
