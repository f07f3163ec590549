// Stand-in for NeoForge's SubmitCustomGeometryEvent: fired in the level pass so mods submit their own geometry.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.neoforged.bus.api.Event;

public class SubmitCustomGeometryEvent extends Event {
	private final PoseStack poseStack;
	private final SubmitNodeCollector collector;
	private final LevelRenderState levelState;

	public SubmitCustomGeometryEvent(PoseStack poseStack, SubmitNodeCollector collector, LevelRenderState levelState) {
		this.poseStack = poseStack;
		this.collector = collector;
		this.levelState = levelState;
	}

	public PoseStack getPoseStack() {
		return poseStack;
	}

	public SubmitNodeCollector getSubmitNodeCollector() {
		return collector;
	}

	public LevelRenderState getLevelRenderState() {
		return levelState;
	}
}
