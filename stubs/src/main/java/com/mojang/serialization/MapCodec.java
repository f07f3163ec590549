// Stand-in for DataFixerUpper's MapCodec: reads and writes a value as some of the keys of a map.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

public abstract class MapCodec<A> {
	/** Reads the value from a map's entries (keys as strings). */
	public abstract <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input);

	/** Writes the value's keys into {@code out}. */
	public abstract <T> DataResult<Map<String, T>> encode(A input, DynamicOps<T> ops, Map<String, T> out);

	public static <A> MapCodec<A> unit(A value) {
		return new MapCodec<>() {
			@Override
			public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
				return DataResult.success(value);
			}

			@Override
			public <T> DataResult<Map<String, T>> encode(A input, DynamicOps<T> ops, Map<String, T> out) {
				return DataResult.success(out);
			}
		};
	}

	public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
		return RecordCodecBuilder.of(getter, this);
	}

	public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
		MapCodec<A> self = this;
		return new MapCodec<>() {
			@Override
			public <T> DataResult<S> decode(DynamicOps<T> ops, Map<String, T> input) {
				return self.decode(ops, input).map(to);
			}

			@Override
			public <T> DataResult<Map<String, T>> encode(S input, DynamicOps<T> ops, Map<String, T> out) {
				return self.encode(from.apply(input), ops, out);
			}
		};
	}

	/** This as a codec of a whole map value. */
	public Codec<A> codec() {
		MapCodec<A> self = this;
		return new Codec<>() {
			@Override
			public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
				return ops.getMapValues(input).flatMap(entries -> {
					Map<String, T> map = new LinkedHashMap<>();
					entries.forEach(p -> ops.getStringValue(p.getFirst()).ifSuccess(k -> map.put(k, p.getSecond())));
					return self.decode(ops, map).map(a -> Pair.of(a, input));
				});
			}

			@Override
			public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
				return self.encode(input, ops, new LinkedHashMap<>()).flatMap(map -> {
					Map<T, T> entries = new LinkedHashMap<>();
					map.forEach((k, v) -> entries.put(ops.createString(k), v));
					return ops.mergeToMap(prefix, entries);
				});
			}
		};
	}
}
