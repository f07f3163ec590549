// Stand-in for Minecraft's EntityRenderDispatcher: hands out the renderer for an entity (one plain renderer for all).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;

public class EntityRenderDispatcher {
	private final EntityRenderer<Entity, EntityRenderState> renderer = new EntityRenderer<>();

	public EntityRenderer<Entity, EntityRenderState> getRenderer(Entity entity) {
		// One renderer for every entity, unlike Minecraft, which picks by type.
		return renderer;
	}
}
