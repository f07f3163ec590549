// Stand-in for Mixin's MixinBootstrap: installs the weaver as a class file transformer (through byte-buddy-agent).
package org.spongepowered.asm.launch;

import java.lang.instrument.Instrumentation;

import net.bytebuddy.agent.ByteBuddyAgent;
import org.spongepowered.asm.mixin.transformer.MixinTransformer;

public final class MixinBootstrap {
	private static Instrumentation instrumentation;

	private MixinBootstrap() {
	}

	/** Idempotent; call before any mixin target class loads. */
	public static synchronized void init() {
		if (instrumentation != null) return;
		instrumentation = ByteBuddyAgent.install();
		instrumentation.addTransformer(MixinTransformer.INSTANCE, false);
	}

	public static synchronized Instrumentation instrumentation() {
		init();
		return instrumentation;
	}
}
