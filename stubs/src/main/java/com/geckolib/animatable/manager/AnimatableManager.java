// Stand-in for GeckoLib's AnimatableManager: here only its ControllerRegistrar, which an animatable adds its controllers to.
package com.geckolib.animatable.manager;

public final class AnimatableManager {
	private AnimatableManager() {
	}

	/** What registerControllers receives; nothing is animated here, so it takes no controllers. */
	public static final class ControllerRegistrar {
	}
}
