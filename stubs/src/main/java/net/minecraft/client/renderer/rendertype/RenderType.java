// Stand-in for Minecraft's RenderType: a named draw setup, with the texture it samples (if any).
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

public record RenderType(String name, @Nullable Identifier texture) {
	@Override
	public String toString() {
		return texture == null ? name : name + "(" + texture + ")";
	}
}
