/*
 * Reuses the coach renderer for the placement preview, but draws it in a translucent render type.
 * Every vertex gets one tint colour.
 */
package net.milelor.stagecoach.client;

import net.milelor.stagecoach.block.StagecoachBlockEntity;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

/** The shared renderer with a flat tint and translucent pass, for the placement preview. */
final class GhostRenderer extends StagecoachRenderer {

    static final int FITS = 0x7373FF80; // soft green
    static final int BLOCKED = 0x73FF4D40; // soft red

    /**
     * Mutable and package-visible, so the preview sets it to FITS or BLOCKED before each submit.
     * One instance serves every preview frame.
     */
    int tint = FITS;

    GhostRenderer(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public RenderType getRenderType(StagecoachRenderState state, Identifier texture) {
        return RenderTypes.entityTranslucent(texture);
    }

    @Override
    public int getRenderColor(StagecoachBlockEntity blockEntity, Void nothing, float partialTick) {
        return tint;
    }
}
