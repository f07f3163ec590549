// Stand-in for Blaze3D's GpuSampler: how a texture is sampled; every texture here samples nearest.
package com.mojang.blaze3d.textures;

public enum GpuSampler {
	NEAREST
}
