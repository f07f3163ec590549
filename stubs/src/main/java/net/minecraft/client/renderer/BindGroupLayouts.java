// Stand-in for Minecraft's BindGroupLayouts: the named uniform/sampler groups a pipeline binds.
package net.minecraft.client.renderer;

public final class BindGroupLayouts {
	public static final String GLOBALS = "globals";
	public static final String PROJECTION = "projection";
	public static final String DYNAMIC_TRANSFORMS = "dynamic_transforms";
	public static final String SAMPLER0 = "sampler0";

	private BindGroupLayouts() {
	}
}
