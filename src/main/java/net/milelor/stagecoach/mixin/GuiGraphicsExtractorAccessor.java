/*
 * Exposes the guiRenderState field of GuiGraphicsExtractor through a Mixin accessor, letting mod
 * code read the GUI render state directly.
 */
package net.milelor.stagecoach.mixin;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.state.gui.GuiRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(GuiGraphicsExtractor.class)
public interface GuiGraphicsExtractorAccessor {

    @Accessor("guiRenderState")
    GuiRenderState stagecoach$guiRenderState();
}
