// Stand-in for Fabric API's LevelRenderEvents: COLLECT_SUBMITS, fired by the level pass after the block entities.
package net.fabricmc.fabric.api.client.rendering.v1.level;

import net.fabricmc.fabric.api.event.Event;

public final class LevelRenderEvents {
	public static final Event<CollectSubmits> COLLECT_SUBMITS = new Event<>(ls -> ctx -> ls.forEach(l -> l.collectSubmits(ctx)));

	private LevelRenderEvents() {
	}

	@FunctionalInterface
	public interface CollectSubmits {
		void collectSubmits(LevelRenderContext context);
	}
}
