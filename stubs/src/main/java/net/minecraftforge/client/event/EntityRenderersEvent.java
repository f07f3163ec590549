// Stand-in for Forge's EntityRenderersEvent: RegisterRenderers, where mods give their block entity renderer providers.
package net.minecraftforge.client.event;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.bus.EventBus;

public final class EntityRenderersEvent {
	private EntityRenderersEvent() {
	}

	public static final class RegisterRenderers {
		public static final EventBus<RegisterRenderers> BUS = EventBus.create(RegisterRenderers.class);

		public <T extends BlockEntity, S extends BlockEntityRenderState> void registerBlockEntityRenderer(
				BlockEntityType<? extends T> type, BlockEntityRendererProvider<T, S> provider) {
			BlockEntityRenderers.register(type, provider);
		}
	}
}
