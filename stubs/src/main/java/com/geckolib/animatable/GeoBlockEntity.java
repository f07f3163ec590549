// Stand-in for GeckoLib's GeoBlockEntity: marks a block entity GeckoLib animates.
package com.geckolib.animatable;

public interface GeoBlockEntity extends GeoAnimatable {
}
