// Stand-in for GeckoLib's GeoItem: marks an item GeckoLib animates and draws.
package com.geckolib.animatable;

public interface GeoItem extends GeoAnimatable {
}
