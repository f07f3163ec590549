// Stand-in for Minecraft's SoundEvents: the vanilla sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * Only three horse sounds here; Minecraft's class registers every vanilla sound.
 */
public final class SoundEvents {
	public static final SoundEvent HORSE_AMBIENT = register("entity.horse.ambient");
	public static final SoundEvent HORSE_ANGRY = register("entity.horse.angry");
	public static final SoundEvent HORSE_BREATHE = register("entity.horse.breathe");

	private SoundEvents() {
	}

	private static SoundEvent register(String name) {
		Identifier id = Identifier.withDefaultNamespace(name);
		return Registry.register(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
	}
}
