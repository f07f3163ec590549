// Stand-in for GeckoLib's GeoRenderProvider: what a GeoItem hands GeckoLib for its renderer; asked once per item.
package com.geckolib.animatable.client;

import com.geckolib.animatable.GeoItem;
import com.geckolib.renderer.GeoItemRenderer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.Item;

import org.jetbrains.annotations.Nullable;

public interface GeoRenderProvider {
	GeoRenderProvider DEFAULT = new GeoRenderProvider() {
	};
	Map<Item, GeoRenderProvider> PROVIDERS = new HashMap<>();

	@Nullable
	default GeoItemRenderer<?> getGeoItemRenderer() {
		return null;
	}

	static GeoRenderProvider of(Item item) {
		return PROVIDERS.computeIfAbsent(item, i -> {
			GeoRenderProvider[] provider = {DEFAULT};
			if (i instanceof GeoItem geo) geo.createGeoRenderer(p -> provider[0] = p);
			return provider[0];
		});
	}
}
