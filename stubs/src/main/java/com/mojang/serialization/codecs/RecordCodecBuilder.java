// Stand-in for DataFixerUpper's RecordCodecBuilder: builds a record's codec from its fields (name, codec, getter) and constructor.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.util.Function3;
import com.mojang.datafixers.util.Function4;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

/** One field of record O: its value F, read with {@code codec}, taken from an O with {@code getter}. */
public final class RecordCodecBuilder<O, F> {
	private final Function<O, F> getter;
	private final MapCodec<F> codec;

	private RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) {
		this.getter = getter;
		this.codec = codec;
	}

	public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
		return new RecordCodecBuilder<>(getter, codec);
	}

	public static <O> Codec<O> create(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
		return mapCodec(builder).codec();
	}

	public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
		RecordCodecBuilder<O, O> record = builder.apply(new Instance<>());
		return record.codec;
	}

	/**
	 * Groups take at most four fields in this stub, while DataFixerUpper's Instance takes up to
	 * sixteen.
	 */
	public static final class Instance<O> {
		public <F1> P1<O, F1> group(RecordCodecBuilder<O, F1> f1) {
			return new P1<>(f1);
		}

		public <F1, F2> P2<O, F1, F2> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
			return new P2<>(f1, f2);
		}

		public <F1, F2, F3> P3<O, F1, F2, F3> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2,
				RecordCodecBuilder<O, F3> f3) {
			return new P3<>(f1, f2, f3);
		}

		public <F1, F2, F3, F4> P4<O, F1, F2, F3, F4> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2,
				RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4) {
			return new P4<>(f1, f2, f3, f4);
		}
	}

	public record P1<O, F1>(RecordCodecBuilder<O, F1> f1) {
		@SuppressWarnings("unchecked")
		public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function<F1, ? extends O> ctor) {
			return build(List.of(f1), v -> ctor.apply((F1) v[0]));
		}
	}

	public record P2<O, F1, F2>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
		@SuppressWarnings("unchecked")
		public RecordCodecBuilder<O, O> apply(Instance<O> instance, BiFunction<F1, F2, ? extends O> ctor) {
			return build(List.of(f1, f2), v -> ctor.apply((F1) v[0], (F2) v[1]));
		}
	}

	public record P3<O, F1, F2, F3>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3) {
		@SuppressWarnings("unchecked")
		public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function3<F1, F2, F3, ? extends O> ctor) {
			return build(List.of(f1, f2, f3), v -> ctor.apply((F1) v[0], (F2) v[1], (F3) v[2]));
		}
	}

	public record P4<O, F1, F2, F3, F4>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3,
			RecordCodecBuilder<O, F4> f4) {
		@SuppressWarnings("unchecked")
		public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function4<F1, F2, F3, F4, ? extends O> ctor) {
			return build(List.of(f1, f2, f3, f4), v -> ctor.apply((F1) v[0], (F2) v[1], (F3) v[2], (F4) v[3]));
		}
	}

	/** The whole record: decodes every field (collecting all errors), then calls the constructor. */
	@SuppressWarnings("unchecked")
	private static <O> RecordCodecBuilder<O, O> build(List<RecordCodecBuilder<O, ?>> fields, Function<Object[], ? extends O> ctor) {
		MapCodec<O> codec = new MapCodec<>() {
			@Override
			public <T> DataResult<O> decode(DynamicOps<T> ops, Map<String, T> input) {
				Object[] values = new Object[fields.size()];
				List<String> errors = new ArrayList<>();
				for (int i = 0; i < values.length; i++) {
					int at = i;
					fields.get(i).codec.decode(ops, input).ifSuccess(v -> values[at] = v).ifError(e -> errors.add(e.message()));
				}
				if (!errors.isEmpty()) {
					return DataResult.error(() -> String.join("; ", errors));
				}
				return DataResult.success(ctor.apply(values));
			}

			@Override
			public <T> DataResult<Map<String, T>> encode(O input, DynamicOps<T> ops, Map<String, T> out) {
				DataResult<Map<String, T>> result = DataResult.success(out);
				for (RecordCodecBuilder<O, ?> field : fields) {
					RecordCodecBuilder<O, Object> f = (RecordCodecBuilder<O, Object>) field;
					result = result.flatMap(map -> f.codec.encode(f.getter.apply(input), ops, map));
				}
				return result;
			}
		};
		return new RecordCodecBuilder<>(Function.identity(), codec);
	}
}
