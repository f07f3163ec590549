// Stand-in for RenderPearl's BlendFunction: how a pipeline blends into its colour target.
package com.mojang.renderpearl.api.pipeline;

public enum BlendFunction {
	LIGHTNING, TRANSLUCENT
}
