/*
 * Controls placement, use and breaking of one wood's stagecoach at its controller cell. Placement
 * first checks the footprint, then on the server asks the service, and refuses with a red
 * action-bar message. Once placed from an item, the server fills in the part blocks and registers
 * the coach with the service. Right-clicks go to the service on the server, and drops are skipped
 * when the block entity asks for that. The block has no model: its outline and collision come from
 * the controller cell's shape for its facing, and it neither hides neighbour faces nor dims light.
 */
package net.milelor.stagecoach.block;

import java.util.List;

import net.milelor.stagecoach.StagecoachWood;
import net.milelor.stagecoach.config.StagecoachConfig;
import net.milelor.stagecoach.footprint.Footprint;
import net.milelor.stagecoach.footprint.StagecoachShapes;
import net.milelor.stagecoach.travel.StagecoachService;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * The stagecoach's controller: cell 0 of the footprint, one block per wood. Its
 * {@link StagecoachBlockEntity} holds the coach's id and draws the whole body; the other cells are
 * {@link StagecoachPartBlock}s placed around it.
 *
 * <p>Placing it checks the whole footprint and the service's rules first, so a coach is either
 * placed complete or not at all.
 */
public class StagecoachBlock extends Block implements EntityBlock {

    /**
     * Horizontal facing only, so the footprint turns in quarter steps around the controller; the
     * shapes, rotate and mirror all key off this one property.
     */
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;

    /**
     * Fixed per block instance, one block per wood; the item's renderer reads it through wood().
     */
    private final StagecoachWood wood;

    public StagecoachBlock(StagecoachWood wood, BlockBehaviour.Properties settings) {
        super(settings);
        this.wood = wood;
        // NORTH as the default matches the footprint data's zero-turn layout, though placement
        // always overrides it with the placer's direction.
        registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    public StagecoachWood wood() {
        return wood;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    /**
     * Faces where the placer looks. Refused — with the reason on the placer's action bar — when the
     * footprint doesn't fit or the service won't allow a coach here.
     */
    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // The state is built before any check, because both the footprint check and the service
        // need the facing to know which cells the coach would take.
        BlockState state = defaultBlockState().setValue(FACING, ctx.getHorizontalDirection());
        StagecoachStructure.Refusal misfit = StagecoachStructure.check(ctx, state, null);
        Component refusal = misfit != null ? misfit.message() : null;
        // The service rule runs only on the server and only when the footprint fits, so a client's
        // prediction of the click rests on the footprint alone.
        if (refusal == null && ctx.getLevel() instanceof ServerLevel level) {
            refusal = StagecoachService.placementRefusal(level, ctx.getPlayer(), ctx.getClickedPos(), state);
        }
        if (refusal == null) {
            return state;
        }
        Player player = ctx.getPlayer();
        // The message is sent only from the server, so the client's own run of this method adds no
        // second message; a placement with no player stays silent.
        if (player != null && !ctx.getLevel().isClientSide()) {
            player.sendOverlayMessage(refusal.copy().withStyle(ChatFormatting.RED));
        }
        // A null state makes the item's placement fail, so nothing is placed and the item is not
        // used up.
        return null;
    }

    /** Placed from an item: fill in the parts and register the coach. */
    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // Parts and registration happen on the server alone; the client learns of the part blocks
        // through the server's block updates. A placer that is not a server player registers with
        // a null player.
        if (level instanceof ServerLevel serverWorld) {
            StagecoachStructure.placeParts(level, pos, state);
            StagecoachService.onPlaced(serverWorld, pos, state, placer instanceof ServerPlayer sp ? sp : null);
        }
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new StagecoachBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (level instanceof ServerLevel serverWorld && player instanceof ServerPlayer serverPlayer) {
            StagecoachService.onUse(serverWorld, pos, serverPlayer);
        }
        // SUCCESS on both sides, so the click is consumed here and the held item's own use does
        // not run.
        return InteractionResult.SUCCESS;
    }

    /** Nothing drops from a coach taken away on purpose (admin stops, generated and removed coaches). */
    @Override
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        // The block entity is an optional loot parameter and may be absent; the instanceof test
        // then fails and the normal loot table applies.
        BlockEntity be = params.getOptionalParameter(LootContextParams.BLOCK_ENTITY);
        if (be instanceof StagecoachBlockEntity coach && coach.dropsNothing()) {
            return List.of();
        }
        return super.getDrops(state, params);
    }

    @Override
    public float getExplosionResistance() {
        // The config is read on each call, so switching onlyOwnerCanBreak takes effect at the next
        // explosion; 3,600,000 is the resistance vanilla gives bedrock.
        return StagecoachConfig.get().onlyOwnerCanBreak ? 3_600_000.0F : super.getExplosionResistance();
    }

    /** Pick block gives this wood's stagecoach. */
    @Override
    protected ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state, boolean includeData) {
        return new ItemStack(this);
    }

    /** The block entity's renderer draws the coach; there is no block model. */
    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.INVISIBLE;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Outline and collision share the same shape: the controller cell's boxes, turned to the
        // current facing.
        return StagecoachShapes.shape(state.getValue(FACING), Footprint.CONTROLLER);
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return StagecoachShapes.shape(state.getValue(FACING), Footprint.CONTROLLER);
    }

    @Override
    protected VoxelShape getOcclusionShape(BlockState state) {
        // An empty occlusion shape keeps neighbouring blocks from culling faces behind the
        // invisible controller.
        return Shapes.empty();
    }

    @Override
    protected float getShadeBrightness(BlockState state, BlockGetter level, BlockPos pos) {
        // A brightness of 1 keeps ambient occlusion from darkening blocks beside the coach.
        return 1.0F;
    }

    @Override
    protected boolean propagatesSkylightDown(BlockState state) {
        return true;
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        // Turning the block only turns FACING; the part blocks have their own states.
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    public BlockState mirror(BlockState state, Mirror mirror) {
        // A mirror is turned into the rotation that maps the current facing to its mirrored
        // direction, then applied through rotate.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }
}
