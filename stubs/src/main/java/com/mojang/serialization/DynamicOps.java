// Stand-in for DataFixerUpper's DynamicOps: how to build and read values of one data format (JSON, NBT, ...).
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.util.Map;
import java.util.Objects;
import java.util.stream.Stream;

public interface DynamicOps<T> {
	T empty();

	T createNumeric(Number n);

	T createString(String s);

	T createList(Stream<T> elements);

	T createMap(Stream<Pair<T, T>> entries);

	DataResult<Number> getNumberValue(T input);

	DataResult<String> getStringValue(T input);

	DataResult<Stream<T>> getStream(T input);

	DataResult<Stream<Pair<T, T>>> getMapValues(T input);

	/** Rebuilds {@code input} with {@code outOps}. */
	<U> U convertTo(DynamicOps<U> outOps, T input);

	default T createByte(byte b) {
		return createNumeric(b);
	}

	default T createInt(int i) {
		return createNumeric(i);
	}

	default T createLong(long l) {
		return createNumeric(l);
	}

	default T createFloat(float f) {
		return createNumeric(f);
	}

	default T createDouble(double d) {
		return createNumeric(d);
	}

	default T createBoolean(boolean b) {
		return createByte((byte) (b ? 1 : 0));
	}

	default DataResult<Boolean> getBooleanValue(T input) {
		return getNumberValue(input).map(n -> n.byteValue() != 0);
	}

	default T emptyMap() {
		return createMap(Stream.empty());
	}

	default T emptyList() {
		return createList(Stream.empty());
	}

	/** Adds entries to a map value; {@link #empty()} counts as an empty map. */
	default DataResult<T> mergeToMap(T map, Map<T, T> values) {
		Stream<Pair<T, T>> added = values.entrySet().stream().map(e -> Pair.of(e.getKey(), e.getValue()));
		if (Objects.equals(map, empty())) {
			return DataResult.success(createMap(added));
		}
		return getMapValues(map).map(old -> createMap(Stream.concat(old, added)));
	}

	default <U> U convertList(DynamicOps<U> outOps, T input) {
		return outOps.createList(getStream(input).result().orElse(Stream.empty()).map(e -> convertTo(outOps, e)));
	}

	default <U> U convertMap(DynamicOps<U> outOps, T input) {
		return outOps.createMap(getMapValues(input).result().orElse(Stream.empty())
				.map(p -> Pair.of(convertTo(outOps, p.getFirst()), convertTo(outOps, p.getSecond()))));
	}
}
