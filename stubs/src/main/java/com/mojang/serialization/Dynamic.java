// Stand-in for DataFixerUpper's Dynamic: a value together with the ops that can read it.
package com.mojang.serialization;

public class Dynamic<T> {
	private final DynamicOps<T> ops;
	private final T value;

	public Dynamic(DynamicOps<T> ops, T value) {
		this.ops = ops;
		this.value = value == null ? ops.empty() : value;
	}

	public T getValue() {
		return value;
	}

	@SuppressWarnings("unchecked")
	public <R> Dynamic<R> convert(DynamicOps<R> outOps) {
		if (outOps == (Object) ops) {
			return (Dynamic<R>) this;
		}
		return new Dynamic<>(outOps, ops.convertTo(outOps, value));
	}

	@Override
	public String toString() {
		return ops + "[" + value + "]";
	}
}
