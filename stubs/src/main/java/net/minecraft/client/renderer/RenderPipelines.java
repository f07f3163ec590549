// Stand-in for Minecraft's RenderPipelines: the game's own pipelines the GUI draws with.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;

import net.minecraft.resources.Identifier;

public final class RenderPipelines {
	public static final RenderPipeline GUI_TEXTURED = RenderPipeline.builder()
			.withLocation(Identifier.withDefaultNamespace("pipeline/gui_textured"))
			.withBindGroupLayout(BindGroupLayouts.GLOBALS).withBindGroupLayout(BindGroupLayouts.PROJECTION)
			.withBindGroupLayout(BindGroupLayouts.SAMPLER0)
			.withVertexShader("core/position_tex_color").withFragmentShader("core/position_tex_color")
			.withVertexBinding(0, DefaultVertexFormat.POSITION_TEX_COLOR).build();

	private RenderPipelines() {
	}
}
