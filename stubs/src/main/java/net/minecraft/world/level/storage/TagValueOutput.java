// Stand-in for Minecraft's TagValueOutput: a ValueOutput writing into a CompoundTag.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;

public final class TagValueOutput implements ValueOutput {
	private final CompoundTag tag;

	public TagValueOutput(CompoundTag tag) {
		this.tag = tag;
	}

	public TagValueOutput() {
		this(new CompoundTag());
	}

	/** The tag written so far. */
	public CompoundTag buildResult() {
		return tag;
	}

	@Override
	public void putBoolean(String key, boolean value) {
		tag.putBoolean(key, value);
	}

	@Override
	public void putInt(String key, int value) {
		tag.putInt(key, value);
	}

	@Override
	public void putLong(String key, long value) {
		tag.putLong(key, value);
	}

	@Override
	public void putDouble(String key, double value) {
		tag.putDouble(key, value);
	}

	@Override
	public void putString(String key, String value) {
		tag.putString(key, value);
	}

	@Override
	public <T> void store(String key, Codec<T> codec, T value) {
		// An encoding failure leaves the key unset with nothing reported, whereas Minecraft
		// reports it to its problem reporter.
		codec.encodeStart(NbtOps.INSTANCE, value).result().ifPresent(encoded -> tag.put(key, encoded));
	}

	@Override
	public ValueOutput child(String key) {
		CompoundTag child = new CompoundTag();
		tag.put(key, child);
		return new TagValueOutput(child);
	}
}
