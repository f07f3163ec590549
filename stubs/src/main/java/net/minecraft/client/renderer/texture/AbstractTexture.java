// Stand-in for Minecraft's AbstractTexture: a texture known by its id, with the view and sampler the GUI binds.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;

import net.minecraft.resources.Identifier;

public class AbstractTexture {
	private final GpuTextureView view;

	public AbstractTexture(Identifier id) {
		this.view = new GpuTextureView(id);
	}

	public GpuTextureView getTextureView() {
		return view;
	}

	public GpuSampler getSampler() {
		return GpuSampler.NEAREST;
	}
}
