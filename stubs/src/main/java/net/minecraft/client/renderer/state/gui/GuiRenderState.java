// Stand-in for Minecraft's GuiRenderState: collects the elements submitted in one GUI frame.
package net.minecraft.client.renderer.state.gui;

import java.util.ArrayList;
import java.util.List;

public class GuiRenderState {
	private final List<GuiElementRenderState> elements = new ArrayList<>();

	public void addGuiElement(GuiElementRenderState element) {
		elements.add(element);
	}

	/** What was submitted this frame (the stand-in draws nothing, so this is only counted). */
	public List<GuiElementRenderState> elements() {
		return elements;
	}
}
