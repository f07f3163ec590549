// Stand-in for Jade's IWailaClientRegistration: where plugins register tooltip providers and ray trace callbacks.
package snownee.jade.api;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.HitResult;

public interface IWailaClientRegistration {
	void registerBlockComponent(IBlockComponentProvider provider, Class<? extends Block> block);

	void addRayTraceCallback(RayTraceCallback callback);

	BlockAccessor.Builder blockAccessor();

	/** May replace what the player is looking at. */
	interface RayTraceCallback {
		Accessor<?> onRayTrace(HitResult hit, Accessor<?> accessor, Accessor<?> original);
	}
}
