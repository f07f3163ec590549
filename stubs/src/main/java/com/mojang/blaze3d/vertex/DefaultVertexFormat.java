// Stand-in for Minecraft's DefaultVertexFormat: the vertex layouts a pipeline binds, by name.
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
	public static final String POSITION_TEX_COLOR = "position_tex_color";

	private DefaultVertexFormat() {
	}
}
