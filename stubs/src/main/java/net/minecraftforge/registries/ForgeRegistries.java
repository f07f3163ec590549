// Stand-in for Forge's ForgeRegistries: Forge's own registries, here the condition serializers data files name under forge:conditions.
package net.minecraftforge.registries;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.common.crafting.conditions.ICondition;

public final class ForgeRegistries {
	public static final Registry<MapCodec<? extends ICondition>> CONDITION_SERIALIZERS = new MappedRegistry<>(Keys.CONDITION_SERIALIZERS);

	private ForgeRegistries() {
	}

	public static final class Keys {
		public static final ResourceKey<Registry<MapCodec<? extends ICondition>>> CONDITION_SERIALIZERS =
				ResourceKey.createRegistryKey(Identifier.fromNamespaceAndPath("forge", "condition_codecs"));

		private Keys() {
		}
	}
}
