// Stand-in for Minecraft's RenderTypes: the render types renderers ask for.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public final class RenderTypes {
	private static final RenderType DEBUG_QUADS = new RenderType("debug_quads", null);

	private RenderTypes() {
	}

	public static RenderType entityTranslucent(Identifier texture) {
		return new RenderType("entity_translucent", texture);
	}

	/** GeckoLib's default for its models. */
	public static RenderType entityCutoutNoCull(Identifier texture) {
		return new RenderType("entity_cutout_no_cull", texture);
	}

	public static RenderType debugQuads() {
		return DEBUG_QUADS;
	}
}
