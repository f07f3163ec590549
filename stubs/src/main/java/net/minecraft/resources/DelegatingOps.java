// Stand-in for Minecraft's DelegatingOps: DynamicOps that hand every call to another ops.
package net.minecraft.resources;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.Map;
import java.util.stream.Stream;

/**
 * Forwards only the methods overridden here, and any other DynamicOps method runs its default on
 * this object; the game's DelegatingOps forwards more of them, such as createShort and the list
 * and map builders.
 */
public abstract class DelegatingOps<T> implements DynamicOps<T> {
	protected final DynamicOps<T> delegate;

	protected DelegatingOps(DynamicOps<T> delegate) {
		this.delegate = delegate;
	}

	@Override
	public T empty() {
		return delegate.empty();
	}

	@Override
	public T createNumeric(Number n) {
		return delegate.createNumeric(n);
	}

	@Override
	public T createString(String s) {
		return delegate.createString(s);
	}

	@Override
	public T createList(Stream<T> elements) {
		return delegate.createList(elements);
	}

	@Override
	public T createMap(Stream<Pair<T, T>> entries) {
		return delegate.createMap(entries);
	}

	@Override
	public DataResult<Number> getNumberValue(T input) {
		return delegate.getNumberValue(input);
	}

	@Override
	public DataResult<String> getStringValue(T input) {
		return delegate.getStringValue(input);
	}

	@Override
	public DataResult<Stream<T>> getStream(T input) {
		return delegate.getStream(input);
	}

	@Override
	public DataResult<Stream<Pair<T, T>>> getMapValues(T input) {
		return delegate.getMapValues(input);
	}

	@Override
	public <U> U convertTo(DynamicOps<U> outOps, T input) {
		return delegate.convertTo(outOps, input);
	}

	// the defaults too, so the delegate's own forms (e.g. NBT int and byte tags) are kept

	@Override
	public T createByte(byte b) {
		return delegate.createByte(b);
	}

	@Override
	public T createInt(int i) {
		return delegate.createInt(i);
	}

	@Override
	public T createLong(long l) {
		return delegate.createLong(l);
	}

	@Override
	public T createFloat(float f) {
		return delegate.createFloat(f);
	}

	@Override
	public T createDouble(double d) {
		return delegate.createDouble(d);
	}

	@Override
	public T createBoolean(boolean b) {
		return delegate.createBoolean(b);
	}

	@Override
	public DataResult<Boolean> getBooleanValue(T input) {
		return delegate.getBooleanValue(input);
	}

	@Override
	public T emptyMap() {
		return delegate.emptyMap();
	}

	@Override
	public T emptyList() {
		return delegate.emptyList();
	}

	@Override
	public DataResult<T> mergeToMap(T map, Map<T, T> values) {
		return delegate.mergeToMap(map, values);
	}

	@Override
	public <U> U convertList(DynamicOps<U> outOps, T input) {
		return delegate.convertList(outOps, input);
	}

	@Override
	public <U> U convertMap(DynamicOps<U> outOps, T input) {
		return delegate.convertMap(outOps, input);
	}
}
