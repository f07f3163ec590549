// Stand-in for RenderPearl's PrimitiveTopology: how a pipeline groups vertices into primitives.
package com.mojang.renderpearl.api.pipeline;

public enum PrimitiveTopology {
	QUADS
}
