// Stand-in for Minecraft's BlockEntityRendererProvider: makes a block entity's renderer from the bootstrap context.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity, S extends BlockEntityRenderState> {
	BlockEntityRenderer<T, S> create(Context context);

	/** What renderers are built against (model sets, dispatchers); nothing is baked here. */
	final class Context {
	}
}
