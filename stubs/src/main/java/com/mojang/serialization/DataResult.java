// Stand-in for DataFixerUpper's DataResult: a decoded/encoded value, or an error message with an optional partial value.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

public final class DataResult<R> {
	public record Error<R>(String message, Optional<R> partialValue) {
	}

	private final R value; // the result, or an error's partial value (may be null)
	private final String message; // null on success

	private DataResult(R value, String message) {
		this.value = value;
		this.message = message;
	}

	public static <R> DataResult<R> success(R result) {
		return new DataResult<>(result, null);
	}

	public static <R> DataResult<R> error(Supplier<String> message) {
		// The message supplier is called at once in this stub, while DataFixerUpper keeps the
		// supplier and builds the message only when asked for it.
		return new DataResult<>(null, message.get());
	}

	public static <R> DataResult<R> error(Supplier<String> message, R partial) {
		return new DataResult<>(partial, message.get());
	}

	public boolean isSuccess() {
		return message == null;
	}

	public boolean isError() {
		return message != null;
	}

	public Optional<R> result() {
		return isSuccess() ? Optional.ofNullable(value) : Optional.empty();
	}

	public Optional<Error<R>> error() {
		return isSuccess() ? Optional.empty() : Optional.of(new Error<>(message, Optional.ofNullable(value)));
	}

	public Optional<R> resultOrPartial(Consumer<String> onError) {
		if (isError()) {
			onError.accept(message);
		}
		return Optional.ofNullable(value);
	}

	public Optional<R> resultOrPartial() {
		return Optional.ofNullable(value);
	}

	public R getOrThrow() {
		return getOrThrow(IllegalStateException::new);
	}

	public <E extends Throwable> R getOrThrow(Function<String, E> exception) throws E {
		if (isError()) {
			throw exception.apply(message);
		}
		return value;
	}

	public <T> DataResult<T> map(Function<? super R, ? extends T> f) {
		return new DataResult<>(value == null && isError() ? null : f.apply(value), message);
	}

	public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> f) {
		if (isSuccess()) {
			return f.apply(value);
		}
		if (value == null) {
			return new DataResult<>(null, message);
		}
		DataResult<T> next = f.apply(value);
		return new DataResult<>(next.value, next.isError() ? message + "; " + next.message : message);
	}

	public DataResult<R> ifSuccess(Consumer<? super R> action) {
		if (isSuccess()) {
			action.accept(value);
		}
		return this;
	}

	public DataResult<R> ifError(Consumer<? super Error<R>> action) {
		error().ifPresent(action);
		return this;
	}

	@Override
	public String toString() {
		return isSuccess() ? "DataResult.Success[" + value + "]" : "DataResult.Error['" + message + "'" + (value != null ? ": " + value : "") + "]";
	}
}
