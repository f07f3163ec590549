// Stand-in for Minecraft's EntityRenderState: what an entity renderer extracted from its entity.
package net.minecraft.client.renderer.entity.state;

import java.util.ArrayList;
import java.util.List;

public class EntityRenderState {
	public double x, y, z;
	public int lightCoords = 0xF000F0;
	public int outlineColor;
	/** The shadow's pieces on the blocks below; none are computed here. */
	public final List<Object> shadowPieces = new ArrayList<>();
}
