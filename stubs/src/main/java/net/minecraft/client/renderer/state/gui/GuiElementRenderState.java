// Stand-in for Minecraft's GuiElementRenderState: one element of a GUI frame that can write its own vertices.
package net.minecraft.client.renderer.state.gui;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.gui.navigation.ScreenRectangle;

import org.jetbrains.annotations.Nullable;

public interface GuiElementRenderState {
	void buildVertices(VertexConsumer consumer);

	@Nullable
	ScreenRectangle bounds();
}
