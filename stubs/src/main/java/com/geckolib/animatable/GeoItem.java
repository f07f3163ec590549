// Stand-in for GeckoLib's GeoItem: marks an item GeckoLib animates and draws.
package com.geckolib.animatable;

import com.geckolib.animatable.client.GeoRenderProvider;

import java.util.function.Consumer;

public interface GeoItem extends GeoAnimatable {
	/** The item hands GeckoLib its renderer provider here (client only; GeckoLib asks once). */
	default void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
	}
}
