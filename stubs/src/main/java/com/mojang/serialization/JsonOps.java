// Stand-in for DataFixerUpper's JsonOps: DynamicOps over gson's JsonElement.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.datafixers.util.Pair;

import java.math.BigDecimal;
import java.util.stream.Stream;

public final class JsonOps implements DynamicOps<JsonElement> {
	public static final JsonOps INSTANCE = new JsonOps();

	private JsonOps() {
	}

	@Override
	public JsonElement empty() {
		return JsonNull.INSTANCE;
	}

	@Override
	public JsonElement createNumeric(Number n) {
		return new JsonPrimitive(n);
	}

	@Override
	public JsonElement createBoolean(boolean b) {
		return new JsonPrimitive(b);
	}

	@Override
	public JsonElement createString(String s) {
		return new JsonPrimitive(s);
	}

	@Override
	public JsonElement createList(Stream<JsonElement> elements) {
		JsonArray array = new JsonArray();
		elements.forEach(array::add);
		return array;
	}

	@Override
	public JsonElement createMap(Stream<Pair<JsonElement, JsonElement>> entries) {
		JsonObject object = new JsonObject();
		entries.forEach(p -> object.add(p.getFirst().getAsString(), p.getSecond()));
		return object;
	}

	@Override
	public DataResult<Number> getNumberValue(JsonElement input) {
		if (input instanceof JsonPrimitive p && p.isNumber()) {
			return DataResult.success(p.getAsNumber());
		}
		if (input instanceof JsonPrimitive p && p.isBoolean()) {
			return DataResult.success(p.getAsBoolean() ? 1 : 0);
		}
		return DataResult.error(() -> "Not a number: " + input);
	}

	@Override
	public DataResult<Boolean> getBooleanValue(JsonElement input) {
		if (input instanceof JsonPrimitive p && p.isBoolean()) {
			return DataResult.success(p.getAsBoolean());
		}
		return DynamicOps.super.getBooleanValue(input);
	}

	@Override
	public DataResult<String> getStringValue(JsonElement input) {
		if (input instanceof JsonPrimitive p && p.isString()) {
			return DataResult.success(p.getAsString());
		}
		return DataResult.error(() -> "Not a string: " + input);
	}

	@Override
	public DataResult<Stream<JsonElement>> getStream(JsonElement input) {
		if (input instanceof JsonArray a) {
			// JSON nulls stay JsonNull elements in this stub, while DataFixerUpper's JsonOps turns
			// them into null.
			return DataResult.success(a.asList().stream());
		}
		return DataResult.error(() -> "Not a json array: " + input);
	}

	@Override
	public DataResult<Stream<Pair<JsonElement, JsonElement>>> getMapValues(JsonElement input) {
		if (input instanceof JsonObject o) {
			return DataResult.success(o.entrySet().stream().map(e -> Pair.of(new JsonPrimitive(e.getKey()), e.getValue())));
		}
		return DataResult.error(() -> "Not a JSON object: " + input);
	}

	@Override
	public <U> U convertTo(DynamicOps<U> outOps, JsonElement input) {
		if (input instanceof JsonObject) {
			return convertMap(outOps, input);
		}
		if (input instanceof JsonArray) {
			return convertList(outOps, input);
		}
		if (!(input instanceof JsonPrimitive p)) {
			return outOps.empty();
		}
		if (p.isString()) {
			return outOps.createString(p.getAsString());
		}
		if (p.isBoolean()) {
			return outOps.createBoolean(p.getAsBoolean());
		}
		// Whole numbers become only int or long and the rest only double here, while
		// DataFixerUpper's JsonOps also picks byte and short for small whole numbers and float
		// where the value fits exactly.
		BigDecimal number = p.getAsBigDecimal();
		try {
			long l = number.longValueExact();
			return (int) l == l ? outOps.createInt((int) l) : outOps.createLong(l);
		} catch (ArithmeticException e) {
			return outOps.createDouble(number.doubleValue());
		}
	}

	@Override
	public String toString() {
		return "JSON";
	}
}
