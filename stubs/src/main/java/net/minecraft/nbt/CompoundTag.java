// Stand-in for Minecraft's CompoundTag: a mutable NBT map of named tags, with typed put/get-or-default forms.
package net.minecraft.nbt;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.Dynamic;
import org.jetbrains.annotations.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Has only some of the game's typed forms; the game's compound also has putByte, putShort and the
 * array puts, which are absent here.
 */
public class CompoundTag implements Tag {
	/** Any value that converts to a compound, in any format. */
	public static final Codec<CompoundTag> CODEC = Codec.PASSTHROUGH.comapFlatMap(dynamic -> {
		Tag tag = dynamic.convert(NbtOps.INSTANCE).getValue();
		if (tag instanceof CompoundTag c) {
			return DataResult.success(c == dynamic.getValue() ? c.copy() : c);
		}
		return DataResult.error(() -> "Not a compound tag: " + tag);
	}, tag -> new Dynamic<>(NbtOps.INSTANCE, tag.copy()));

	private static final Pattern PLAIN_KEY = Pattern.compile("[A-Za-z0-9._+-]+");

	/**
	 * Insertion order is kept, so keySet() and toString() list keys in the order they were put;
	 * the game's compound is backed by a HashMap with no set order.
	 */
	private final Map<String, Tag> tags = new LinkedHashMap<>();

	@Nullable
	public Tag put(String key, Tag tag) {
		return tags.put(key, tag);
	}

	public void putString(String key, String value) {
		put(key, StringTag.valueOf(value));
	}

	public void putInt(String key, int value) {
		put(key, IntTag.valueOf(value));
	}

	public void putLong(String key, long value) {
		put(key, LongTag.valueOf(value));
	}

	public void putFloat(String key, float value) {
		put(key, FloatTag.valueOf(value));
	}

	public void putDouble(String key, double value) {
		put(key, DoubleTag.valueOf(value));
	}

	public void putBoolean(String key, boolean value) {
		put(key, ByteTag.valueOf(value));
	}

	/** Encodes {@code value} with {@code codec} under {@code key}. */
	public <T> void store(String key, Codec<T> codec, T value) {
		put(key, codec.encodeStart(NbtOps.INSTANCE, value).getOrThrow());
	}

	/** Decodes the value under {@code key}; empty if absent or unreadable. */
	public <T> Optional<T> read(String key, Codec<T> codec) {
		Tag tag = get(key);
		return tag == null ? Optional.empty() : codec.parse(NbtOps.INSTANCE, tag).result();
	}

	@Nullable
	public Tag get(String key) {
		return tags.get(key);
	}

	public boolean contains(String key) {
		return tags.containsKey(key);
	}

	public Set<String> keySet() {
		return tags.keySet();
	}

	@Nullable
	public Tag remove(String key) {
		return tags.remove(key);
	}

	public int size() {
		return tags.size();
	}

	public boolean isEmpty() {
		return tags.isEmpty();
	}

	public String getStringOr(String key, String fallback) {
		return get(key) instanceof StringTag s ? s.value() : fallback;
	}

	public int getIntOr(String key, int fallback) {
		return get(key) instanceof NumericTag n ? n.box().intValue() : fallback;
	}

	public long getLongOr(String key, long fallback) {
		return get(key) instanceof NumericTag n ? n.box().longValue() : fallback;
	}

	public float getFloatOr(String key, float fallback) {
		return get(key) instanceof NumericTag n ? n.box().floatValue() : fallback;
	}

	public double getDoubleOr(String key, double fallback) {
		return get(key) instanceof NumericTag n ? n.box().doubleValue() : fallback;
	}

	public boolean getBooleanOr(String key, boolean fallback) {
		return get(key) instanceof NumericTag n ? n.box().byteValue() != 0 : fallback;
	}

	public CompoundTag getCompoundOrEmpty(String key) {
		return get(key) instanceof CompoundTag c ? c : new CompoundTag();
	}

	public ListTag getListOrEmpty(String key) {
		return get(key) instanceof ListTag l ? l : new ListTag();
	}

	@Override
	public byte getId() {
		return TAG_COMPOUND;
	}

	@Override
	public CompoundTag copy() {
		CompoundTag copy = new CompoundTag();
		tags.forEach((k, v) -> copy.put(k, v.copy()));
		return copy;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof CompoundTag c && tags.equals(c.tags);
	}

	@Override
	public int hashCode() {
		return tags.hashCode();
	}

	@Override
	public String toString() {
		return tags.entrySet().stream()
				.map(e -> (PLAIN_KEY.matcher(e.getKey()).matches() ? e.getKey() : StringTag.quote(e.getKey())) + ":" + e.getValue())
				.collect(Collectors.joining(",", "{", "}"));
	}
}
