// Stand-in for RenderPearl's ColorTargetState: a pipeline's colour target and its blending.
package com.mojang.renderpearl.api.pipeline;

public record ColorTargetState(BlendFunction blend) {
}
