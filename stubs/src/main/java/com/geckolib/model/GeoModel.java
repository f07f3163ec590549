// Stand-in for GeckoLib's GeoModel: names a model's geometry, texture and animation files; the renderers check and submit them.
package com.geckolib.model;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.renderer.base.GeoRenderState;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;

public abstract class GeoModel<T extends GeoAnimatable> {
	private static final Set<String> FOUND = new HashSet<>();

	public abstract Identifier getModelResource(GeoRenderState renderState);

	public abstract Identifier getTextureResource(GeoRenderState renderState);

	public abstract Identifier getAnimationResource(T animatable);

	/** Loads (checks) the three files as GeckoLib would, then submits the baked model. A missing file fails as in GeckoLib. */
	public static void submit(Identifier model, Identifier animation, RenderType renderType, PoseStack poseStack,
			SubmitNodeCollector collector, int light, int color) {
		require(model, "geckolib/models/", ".geo.json");
		require(animation, "geckolib/animations/", ".animation.json");
		if (renderType.texture() != null) require(renderType.texture(), "", "");
		collector.submitModel(model, animation, poseStack, renderType, light, color);
	}

	private static void require(Identifier id, String dir, String suffix) {
		String path = "assets/" + id.getNamespace() + "/" + dir + id.getPath() + suffix;
		// The stub only checks that the file is on the classpath and never parses it, unlike
		// GeckoLib, which loads it.
		if (!FOUND.contains(path) && GeoModel.class.getClassLoader().getResource(path) == null)
			throw new IllegalStateException("GeckoLib: unable to find " + path);
		FOUND.add(path);
	}
}
