// Stand-in for RenderPearl's RenderPipeline: a named shader/layout/blend setup, built and kept, never compiled.
package com.mojang.renderpearl.api.pipeline;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;

public record RenderPipeline(Identifier location, String vertexShader, String fragmentShader, List<String> bindGroupLayouts,
		ColorTargetState colorTargetState, String vertexFormat, PrimitiveTopology topology) {
	public static Builder builder() {
		return new Builder();
	}

	public static final class Builder {
		private Identifier location;
		private String vertexShader, fragmentShader, vertexFormat;
		private final List<String> layouts = new ArrayList<>();
		private ColorTargetState target = new ColorTargetState(BlendFunction.TRANSLUCENT);
		private PrimitiveTopology topology = PrimitiveTopology.QUADS;

		public Builder withLocation(Identifier location) {
			this.location = location;
			return this;
		}

		public Builder withBindGroupLayout(String layout) {
			layouts.add(layout);
			return this;
		}

		public Builder withVertexShader(String shader) {
			vertexShader = shader;
			return this;
		}

		public Builder withFragmentShader(String shader) {
			fragmentShader = shader;
			return this;
		}

		public Builder withColorTargetState(ColorTargetState target) {
			this.target = target;
			return this;
		}

		/** Only binding 0 exists here. */
		public Builder withVertexBinding(int binding, String format) {
			vertexFormat = format;
			return this;
		}

		public Builder withPrimitiveTopology(PrimitiveTopology topology) {
			this.topology = topology;
			return this;
		}

		public RenderPipeline build() {
			if (location == null || vertexShader == null || fragmentShader == null) throw new IllegalStateException("incomplete pipeline " + location);
			return new RenderPipeline(location, vertexShader, fragmentShader, List.copyOf(layouts), target, vertexFormat, topology);
		}
	}
}
