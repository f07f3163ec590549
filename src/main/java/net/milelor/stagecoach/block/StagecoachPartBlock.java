package net.milelor.stagecoach.block;

import net.milelor.stagecoach.StagecoachRegistry;
import net.milelor.stagecoach.StagecoachWood;
import net.milelor.stagecoach.config.StagecoachConfig;
import net.milelor.stagecoach.footprint.Footprint;
import net.milelor.stagecoach.footprint.StagecoachShapes;
import net.milelor.stagecoach.travel.StagecoachService;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * One of the stagecoach's invisible collision blocks.
 *
 * <p>Every part carries the cell index it occupies ({@link #PART}) and the coach's facing
 * ({@link #FACING}), which is all {@link net.milelor.stagecoach.footprint.StagecoachShapes} needs to
 * work out where the controller is. Breaking and using a part forward to the controller, which owns
 * the data.
 */
public class StagecoachPartBlock extends Block {

    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final EnumProperty<StagecoachWood> WOOD = EnumProperty.create("wood", StagecoachWood.class);
    /** Cell index, 1..CELL_COUNT - 1. Index 0 is the controller itself and is never a part. */
    public static final IntegerProperty PART = IntegerProperty.create("part", 1, Footprint.CELL_COUNT - 1);

    public StagecoachPartBlock(BlockBehaviour.Properties settings) {
        super(settings);
        registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(WOOD, StagecoachWood.OAK)
                .setValue(PART, 1));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, WOOD, PART);
    }

    /**
     * Break the part and the whole coach (controller) takes the hit — same as striking any other
     * cell. Creative skips the drop.
     */
    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        BlockState broken = super.playerWillDestroy(level, pos, state, player);
        if (!level.isClientSide() && StagecoachStructure.hasController(level, pos, state)) {
            level.destroyBlock(StagecoachStructure.controllerPos(pos, state), !player.isCreative(), player);
        }
        return broken;
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
        if (StagecoachStructure.hasController(level, pos, state)) {
            level.destroyBlock(StagecoachStructure.controllerPos(pos, state), true);
        }
        super.affectNeighborsAfterRemoval(state, level, pos, movedByPiston);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (level instanceof ServerLevel serverWorld && player instanceof ServerPlayer serverPlayer
                && StagecoachStructure.hasController(level, pos, state)) {
            StagecoachService.onUse(serverWorld, StagecoachStructure.controllerPos(pos, state), serverPlayer);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public float getExplosionResistance() {
        return StagecoachConfig.get().onlyOwnerCanBreak ? 3_600_000.0F : super.getExplosionResistance();
    }

    /**
     * If this part's controller is gone, remove the part too — a safety net for parts left behind.
     * Only done while the controller's chunk is loaded, so an unloaded controller isn't taken for a
     * missing one.
     */
    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        BlockPos controller = StagecoachStructure.controllerPos(pos, state);
        if (level.hasChunkAt(controller) && !StagecoachStructure.hasController(level, pos, state)) {
            level.removeBlock(pos, false);
        }
    }

    /** Pick block gives the stagecoach block of this part's wood. */
    @Override
    protected ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state, boolean includeData) {
        return new ItemStack(StagecoachRegistry.BLOCKS.get(state.getValue(WOOD)));
    }

    /**
     * Invisible: the controller draws the coach as one body. Its {@link #getShape hitbox} still shows
     * the selection outline.
     */
    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.INVISIBLE;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return StagecoachShapes.shape(state.getValue(FACING), state.getValue(PART));
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return StagecoachShapes.shape(state.getValue(FACING), state.getValue(PART));
    }

    @Override
    protected VoxelShape getOcclusionShape(BlockState state) {
        return Shapes.empty();
    }

    @Override
    protected float getShadeBrightness(BlockState state, BlockGetter level, BlockPos pos) {
        return 1.0F;
    }

    @Override
    protected boolean propagatesSkylightDown(BlockState state) {
        return true;
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    public BlockState mirror(BlockState state, Mirror mirror) {
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }
}
