package net.milelor.stagecoach.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.milelor.stagecoach.StagecoachItem;
import net.milelor.stagecoach.block.StagecoachBlock;
import net.milelor.stagecoach.block.StagecoachBlockEntity;
import net.milelor.stagecoach.block.StagecoachStructure;
import net.milelor.stagecoach.config.ClientConfig;
import net.milelor.stagecoach.footprint.Footprint;
import net.milelor.stagecoach.footprint.StagecoachShapes;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Live footprint ghost while holding a coach item; pure client ({@link ClientConfig#showPlacementPreview}).
 * A cached {@link StagecoachBlockEntity} renders through {@link StagecoachRenderer}'s own pipeline,
 * so the preview looks like the placed coach.
 */
public final class PlacementPreview {

    private PlacementPreview() {}

    /** Per-cell blocked flags from the last placement check. */
    private static final boolean[] BLOCKED = new boolean[Footprint.CELL_COUNT];

    private static GhostRenderer ghostRenderer;
    private static StagecoachRenderState ghostState;
    private static StagecoachBlockEntity ghost;
    private static boolean active;
    private static boolean valid;
    private static BlockPos origin = BlockPos.ZERO;
    private static Direction facing = Direction.NORTH;
    private static BlockEntityRendererProvider.Context rendererContext;

    /** Recomputes the preview from the held coach item and the targeted block. */
    public static void update(Minecraft client) {
        active = false;
        if (!ClientConfig.get().showPlacementPreview) return;
        LocalPlayer player = client.player;
        if (player == null || client.level == null || player.isSpectator()) return;
        InteractionHand held = player.getMainHandItem().getItem() instanceof StagecoachItem
                ? InteractionHand.MAIN_HAND
                : player.getOffhandItem().getItem() instanceof StagecoachItem ? InteractionHand.OFF_HAND : null;
        if (held == null
                || !(client.hitResult instanceof BlockHitResult hit)
                || hit.getType() != HitResult.Type.BLOCK) return;
        // the actual placement context, replaces, waterlogging, facing quirks and all
        ItemStack stack = player.getItemInHand(held);
        StagecoachItem item = (StagecoachItem) stack.getItem();
        var ctx = item.updatePlacementContext(new BlockPlaceContext(player, held, stack, hit));
        if (ctx == null) return;
        facing = ctx.getHorizontalDirection();
        BlockState controller =
                item.getBlock().defaultBlockState().setValue(StagecoachBlock.FACING, facing);
        // check the whole footprint; blocked cells are flagged in BLOCKED
        boolean fits = StagecoachStructure.check(ctx, controller, BLOCKED) == null;
        if (!ctx.canPlace()) BLOCKED[0] = true; // ctx-only refusal: mark the clicked cell
        valid = fits && ctx.canPlace();
        BlockPos pos = ctx.getClickedPos();
        if (ghost == null || !ghost.getBlockPos().equals(pos) || ghost.getBlockState() != controller) {
            ghost = new StagecoachBlockEntity(pos.immutable(), controller);
        }
        origin = ghost.getBlockPos();
        active = true;
    }

    /** Sets the block-entity renderer bootstrap context. */
    public static void setRendererContext(BlockEntityRendererProvider.Context context) {
        rendererContext = context;
        ghostRenderer = null; // rebuild its model against the (possibly new) model set
    }

    /**
     * World-render pass. Coach: the shared renderer in a translucent tint. Red tint plus a
     * debug quad grid over each blocked cell so the actual blocker is visible.
     */
    public static void submit(PoseStack stack, SubmitNodeCollector collector, CameraRenderState camera, float partialTick) {
        Minecraft client = Minecraft.getInstance();
        if (!active || rendererContext == null || client.level == null) return;
        if (ghostRenderer == null) ghostRenderer = new GhostRenderer(rendererContext);
        if (ghost.getLevel() != client.level) ghost.setLevel(client.level);

        // the coach pose is translated relative to the camera so geometry stays grid-local
        Vec3 cam = camera.pos;
        ghostRenderer.tint = valid ? GhostRenderer.FITS : GhostRenderer.BLOCKED;
        if (ghostState == null) ghostState = ghostRenderer.createRenderState();
        StagecoachRenderState state = ghostState;
        ghostRenderer.extractRenderState(ghost, state, partialTick, cam, null);
        state.lightCoords = 0xF000F0; // full brightness
        stack.pushPose();
        stack.translate(origin.getX() - cam.x, origin.getY() - cam.y, origin.getZ() - cam.z);
        ghostRenderer.submit(state, stack, collector, camera);
        stack.popPose();

        if (valid) return;
        stack.pushPose();
        stack.translate(-cam.x, -cam.y, -cam.z); // the grid is absolute world cells
        collector.submitCustomGeometry(stack, RenderTypes.debugQuads(), (pose, buffer) -> {
            for (int i = 0; i < Footprint.CELL_COUNT; i++) {
                if (BLOCKED[i]) box(pose, buffer, StagecoachShapes.cellPos(origin, facing, i));
            }
        });
        stack.popPose();
    }

    private static void box(PoseStack.Pose pose, VertexConsumer b, BlockPos p) {
        float e = 0.002f;
        float x0 = p.getX() - e, y0 = p.getY() - e, z0 = p.getZ() - e;
        float x1 = p.getX() + 1 + e, y1 = p.getY() + 1 + e, z1 = p.getZ() + 1 + e;
        float[][] faces = {
            {x0, y0, z0, x1, y0, z0, x1, y0, z1, x0, y0, z1},
            {x0, y1, z0, x0, y1, z1, x1, y1, z1, x1, y1, z0},
            {x0, y0, z0, x0, y1, z0, x1, y1, z0, x1, y0, z0},
            {x0, y0, z1, x1, y0, z1, x1, y1, z1, x0, y1, z1},
            {x0, y0, z0, x0, y0, z1, x0, y1, z1, x0, y1, z0},
            {x1, y0, z0, x1, y1, z0, x1, y1, z1, x1, y0, z1}
        };
        for (float[] f : faces)
            for (int v = 0; v < 12; v += 3)
                b.addVertex(pose, f[v], f[v + 1], f[v + 2]).setColor(1f, 0.15f, 0.15f, 0.30f);
    }
}
