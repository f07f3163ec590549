package net.milelor.stagecoach;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.Mixins;

/** Puts the mixin weaver in place before any test loads a Minecraft class. */
public final class WeaverSession implements LauncherSessionListener {
	/**
	 * JUnit runs this once when the launcher session opens, so the weaver is ready before any test
	 * class loads.
	 */
	@Override
	public void launcherSessionOpened(LauncherSession session) {
		MixinBootstrap.init();
		Mixins.addConfiguration("stagecoach.mixins.json");
	}
}
