// Stand-in for Minecraft's EntityRenderer: extracts an entity's render state (position); nothing is drawn.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;

public class EntityRenderer<T extends Entity, S extends EntityRenderState> {
	@SuppressWarnings("unchecked")
	public S createRenderState(T entity, float partialTick) {
		S state = (S) new EntityRenderState();
		state.x = entity.getX();
		state.y = entity.getY();
		state.z = entity.getZ();
		return state;
	}
}
