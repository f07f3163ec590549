// Stand-in for Minecraft's Bootstrap: fills the vanilla registries (blocks, items, sounds, entity types) before any mod runs.
package net.minecraft.server;

import java.util.Objects;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

public final class Bootstrap {
	private Bootstrap() {
	}

	public static void bootStrap() {
		Objects.requireNonNull(Blocks.AIR);
		Objects.requireNonNull(Items.AIR);
		Objects.requireNonNull(SoundEvents.HORSE_ANGRY);
		Objects.requireNonNull(EntityTypes.PLAYER);
	}
}
