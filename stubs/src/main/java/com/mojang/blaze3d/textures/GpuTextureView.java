// Stand-in for Blaze3D's GpuTextureView: a view of an uploaded texture, here just the texture's id.
package com.mojang.blaze3d.textures;

import net.minecraft.resources.Identifier;

public record GpuTextureView(Identifier texture) {
}
