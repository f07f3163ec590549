// Stand-in for Minecraft's EntityTypes: the vanilla entity types this game has.
package net.minecraft.world.entity;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;

public final class EntityTypes {
	public static final EntityType<Player> PLAYER = new EntityType<>("player", EntityDimensions.scalable(0.6F, 1.8F));
	public static final EntityType<ItemEntity> ITEM = new EntityType<>("item", EntityDimensions.scalable(0.25F, 0.25F));

	private EntityTypes() {
	}
}
