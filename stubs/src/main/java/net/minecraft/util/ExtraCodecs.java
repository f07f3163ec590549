// Stand-in for Minecraft's ExtraCodecs: the NBT codec, passing any data through as an NBT tag.
package net.minecraft.util;

import com.mojang.serialization.Codec;
import com.mojang.serialization.Dynamic;

import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;

public final class ExtraCodecs {
	public static final Codec<Tag> NBT = Codec.PASSTHROUGH.xmap(
			dynamic -> dynamic.convert(NbtOps.INSTANCE).getValue(),
			tag -> new Dynamic<>(NbtOps.INSTANCE, tag.copy()));

	private ExtraCodecs() {
	}
}
