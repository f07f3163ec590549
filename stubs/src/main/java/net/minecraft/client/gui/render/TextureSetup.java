// Stand-in for Minecraft's TextureSetup: the texture view and sampler a GUI element is drawn with.
package net.minecraft.client.gui.render;

public record TextureSetup(Object texture, Object sampler) {
	/** One texture; the view and sampler are whatever the atlas hands out. */
	public static TextureSetup singleTexture(Object texture, Object sampler) {
		return new TextureSetup(texture, sampler);
	}
}
