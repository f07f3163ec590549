// Stand-in for DataFixerUpper's Codec: decodes values of type A from, and encodes them to, any DynamicOps format.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;

public interface Codec<A> {
	Codec<String> STRING = primitive(DynamicOps::getStringValue, DynamicOps::createString);
	Codec<Integer> INT = primitive((ops, in) -> ops.getNumberValue(in).map(Number::intValue), DynamicOps::createInt);
	Codec<Long> LONG = primitive((ops, in) -> ops.getNumberValue(in).map(Number::longValue), DynamicOps::createLong);
	Codec<Float> FLOAT = primitive((ops, in) -> ops.getNumberValue(in).map(Number::floatValue), DynamicOps::createFloat);
	Codec<Double> DOUBLE = primitive((ops, in) -> ops.getNumberValue(in).map(Number::doubleValue), DynamicOps::createDouble);

	/** Any value as it is, wrapped in a Dynamic with the ops it came from. */
	Codec<Dynamic<?>> PASSTHROUGH = new Codec<>() {
		@Override
		public <T> DataResult<Pair<Dynamic<?>, T>> decode(DynamicOps<T> ops, T input) {
			return DataResult.success(Pair.of(new Dynamic<>(ops, input), ops.empty()));
		}

		@Override
		public <T> DataResult<T> encode(Dynamic<?> input, DynamicOps<T> ops, T prefix) {
			// Unlike DataFixerUpper, which returns the prefix unchanged when the Dynamic holds its
			// own ops' empty value, this stub converts and returns even an empty value, and it
			// merges only maps into a non-empty prefix where DataFixerUpper falls back to merging
			// a list.
			T value = input.convert(ops).getValue();
			if (Objects.equals(prefix, ops.empty())) {
				return DataResult.success(value);
			}
			return ops.getMapValues(value).flatMap(entries -> {
				Map<T, T> map = new LinkedHashMap<>();
				entries.forEach(p -> map.put(p.getFirst(), p.getSecond()));
				return ops.mergeToMap(prefix, map);
			});
		}
	};

	<T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input);

	<T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);

	default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
		return encode(input, ops, ops.empty());
	}

	default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
		return decode(ops, input).map(Pair::getFirst);
	}

	default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to,
			Function<? super S, ? extends DataResult<? extends A>> from) {
		Codec<A> self = this;
		return new Codec<>() {
			@Override
			public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) {
				return self.decode(ops, input).flatMap(p -> to.apply(p.getFirst()).map(s -> Pair.of((S) s, p.getSecond())));
			}

			@Override
			public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T prefix) {
				return from.apply(input).flatMap(a -> self.encode(a, ops, prefix));
			}
		};
	}

	default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
		return flatXmap(to, s -> DataResult.success(from.apply(s)));
	}

	default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
		return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
	}

	default Codec<List<A>> listOf() {
		return list(this);
	}

	static <E> Codec<List<E>> list(Codec<E> element) {
		return new Codec<>() {
			@Override
			public <T> DataResult<Pair<List<E>, T>> decode(DynamicOps<T> ops, T input) {
				return ops.getStream(input).flatMap(stream -> {
					List<E> out = new ArrayList<>();
					List<String> errors = new ArrayList<>();
					stream.forEach(t -> element.parse(ops, t).ifSuccess(out::add).ifError(e -> errors.add(e.message())));
					Pair<List<E>, T> result = Pair.of(List.copyOf(out), ops.empty());
					return errors.isEmpty() ? DataResult.success(result) : DataResult.error(() -> String.join("; ", errors), result);
				});
			}

			@Override
			public <T> DataResult<T> encode(List<E> input, DynamicOps<T> ops, T prefix) {
				List<T> out = new ArrayList<>();
				for (E e : input) {
					DataResult<T> r = element.encodeStart(ops, e);
					if (r.isError()) {
						// The stub stops at the first element that fails and drops the list built
						// so far, while DataFixerUpper's list builder goes on adding elements and
						// reports the combined error.
						return DataResult.error(() -> r.error().get().message());
					}
					out.add(r.getOrThrow());
				}
				// Any non-empty prefix is an error here, while DataFixerUpper's list codec appends
				// the elements to a list prefix.
				return merge(ops, prefix, ops.createList(out.stream()));
			}
		};
	}

	/** The value under key {@code name} of a map. */
	default MapCodec<A> fieldOf(String name) {
		Codec<A> self = this;
		return new MapCodec<>() {
			@Override
			public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
				T value = input.get(name);
				return value == null ? DataResult.error(() -> "No key " + name + " in MapLike" + input) : self.parse(ops, value);
			}

			@Override
			public <T> DataResult<Map<String, T>> encode(A input, DynamicOps<T> ops, Map<String, T> out) {
				return self.encodeStart(ops, input).map(t -> {
					out.put(name, t);
					return out;
				});
			}
		};
	}

	/** Absent key: empty. A present but unreadable value is an error. */
	default MapCodec<Optional<A>> optionalFieldOf(String name) {
		MapCodec<A> field = fieldOf(name);
		return new MapCodec<>() {
			@Override
			public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, Map<String, T> input) {
				return input.containsKey(name) ? field.decode(ops, input).map(Optional::of) : DataResult.success(Optional.empty());
			}

			@Override
			public <T> DataResult<Map<String, T>> encode(Optional<A> input, DynamicOps<T> ops, Map<String, T> out) {
				return input.isPresent() ? field.encode(input.get(), ops, out) : DataResult.success(out);
			}
		};
	}

	/** Absent key: {@code defaultValue}, which is also left out when encoding. */
	default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
		return optionalFieldOf(name).xmap(o -> o.orElse(defaultValue), a -> Objects.equals(a, defaultValue) ? Optional.empty() : Optional.of(a));
	}

	private static <T> DataResult<T> merge(DynamicOps<T> ops, T prefix, T value) {
		return Objects.equals(prefix, ops.empty()) ? DataResult.success(value)
				: DataResult.error(() -> "Cannot merge " + value + " into " + prefix);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static <A> Codec<A> primitive(BiFunction<DynamicOps<Object>, Object, DataResult<A>> read,
			BiFunction<DynamicOps<Object>, A, Object> write) {
		return new Codec<>() {
			@Override
			public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
				return read.apply((DynamicOps) ops, input).map(a -> Pair.of(a, ops.empty()));
			}

			@Override
			public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
				return merge(ops, prefix, (T) write.apply((DynamicOps) ops, input));
			}
		};
	}
}
