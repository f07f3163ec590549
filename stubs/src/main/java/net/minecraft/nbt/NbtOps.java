// Stand-in for Minecraft's NbtOps: DynamicOps over NBT tags.
package net.minecraft.nbt;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.stream.Stream;

public final class NbtOps implements DynamicOps<Tag> {
	public static final NbtOps INSTANCE = new NbtOps();

	private NbtOps() {
	}

	@Override
	public Tag empty() {
		return EndTag.INSTANCE;
	}

	@Override
	public Tag createNumeric(Number n) {
		return DoubleTag.valueOf(n.doubleValue());
	}

	@Override
	public Tag createByte(byte b) {
		return ByteTag.valueOf(b);
	}

	@Override
	public Tag createInt(int i) {
		return IntTag.valueOf(i);
	}

	@Override
	public Tag createLong(long l) {
		return LongTag.valueOf(l);
	}

	@Override
	public Tag createFloat(float f) {
		return FloatTag.valueOf(f);
	}

	@Override
	public Tag createDouble(double d) {
		return DoubleTag.valueOf(d);
	}

	@Override
	public Tag createString(String s) {
		return StringTag.valueOf(s);
	}

	@Override
	public Tag createList(Stream<Tag> elements) {
		ListTag list = new ListTag();
		elements.forEach(list::add);
		return list;
	}

	@Override
	public Tag createMap(Stream<Pair<Tag, Tag>> entries) {
		CompoundTag compound = new CompoundTag();
		entries.forEach(p -> compound.put(p.getFirst().asString().orElseGet(() -> p.getFirst().toString()), p.getSecond()));
		return compound;
	}

	@Override
	public DataResult<Number> getNumberValue(Tag input) {
		return input instanceof NumericTag n ? DataResult.success(n.box()) : DataResult.error(() -> "Not a number: " + input);
	}

	@Override
	public DataResult<String> getStringValue(Tag input) {
		return input instanceof StringTag s ? DataResult.success(s.value()) : DataResult.error(() -> "Not a string: " + input);
	}

	@Override
	public DataResult<Stream<Tag>> getStream(Tag input) {
		return input instanceof ListTag l ? DataResult.success(l.stream()) : DataResult.error(() -> "Not a list: " + input);
	}

	@Override
	public DataResult<Stream<Pair<Tag, Tag>>> getMapValues(Tag input) {
		if (input instanceof CompoundTag c) {
			return DataResult.success(c.keySet().stream().map(k -> Pair.of(StringTag.valueOf(k), c.get(k))));
		}
		return DataResult.error(() -> "Not a map: " + input);
	}

	@Override
	public <U> U convertTo(DynamicOps<U> outOps, Tag input) {
		if (input instanceof CompoundTag) {
			return convertMap(outOps, input);
		}
		if (input instanceof ListTag) {
			return convertList(outOps, input);
		}
		if (input instanceof StringTag s) {
			return outOps.createString(s.value());
		}
		if (input instanceof ByteTag b) {
			return outOps.createByte(b.value());
		}
		if (input instanceof IntTag i) {
			return outOps.createInt(i.value());
		}
		if (input instanceof LongTag l) {
			return outOps.createLong(l.value());
		}
		if (input instanceof FloatTag f) {
			return outOps.createFloat(f.value());
		}
		if (input instanceof DoubleTag d) {
			return outOps.createDouble(d.value());
		}
		// Any other tag becomes empty here; Minecraft's NbtOps also converts short tags and the
		// byte, int and long arrays.
		return outOps.empty();
	}

	@Override
	public String toString() {
		return "NBT";
	}
}
