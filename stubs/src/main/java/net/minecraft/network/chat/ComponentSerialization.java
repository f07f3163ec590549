// Stand-in for Minecraft's ComponentSerialization: the text-component codec (JSON text: text, translate/with, color, extra).
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.Dynamic;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;

/**
 * Only literal and translated text, a color and extra parts are handled here; Minecraft's codec
 * also covers score, selector, keybind and nbt contents, bold and the other style flags, and click
 * and hover events.
 */
public final class ComponentSerialization {
	/** Works with any ops: the data is converted to and from JSON text. */
	public static final Codec<Component> CODEC = Codec.PASSTHROUGH.comapFlatMap(
			ComponentSerialization::decode, c -> new Dynamic<>(JsonOps.INSTANCE, toJson(c)));

	private ComponentSerialization() {
	}

	private static DataResult<Component> decode(Dynamic<?> dynamic) {
		try {
			return DataResult.success(fromJson(dynamic.convert(JsonOps.INSTANCE).getValue()));
		} catch (RuntimeException e) {
			return DataResult.error(() -> "Not a text component: " + e.getMessage());
		}
	}

	private static MutableComponent fromJson(JsonElement json) {
		if (json.isJsonPrimitive()) {
			return Component.literal(json.getAsString());
		}
		if (json.isJsonArray()) {
			JsonArray parts = json.getAsJsonArray();
			MutableComponent first = fromJson(parts.get(0)); // an empty array is refused
			for (int i = 1; i < parts.size(); i++) {
				first.append(fromJson(parts.get(i)));
			}
			return first;
		}
		JsonObject o = json.getAsJsonObject();
		MutableComponent c;
		if (o.has("text")) {
			c = Component.literal(o.get("text").getAsString());
		} else if (o.has("translate")) {
			List<Object> args = new ArrayList<>();
			if (o.has("with")) {
				for (JsonElement arg : o.getAsJsonArray("with")) {
					args.add(arg.isJsonPrimitive() ? arg.getAsString() : fromJson(arg));
				}
			}
			c = Component.translatable(o.get("translate").getAsString(), args.toArray());
		} else {
			throw new IllegalStateException("no text or translate in " + o);
		}
		if (o.has("color")) {
			// Only format names are looked up here; Minecraft's text color also accepts #RRGGBB
			// hex values.
			ChatFormatting color = ChatFormatting.getByName(o.get("color").getAsString());
			c.setStyle(c.getStyle().withColor(color));
		}
		if (o.has("extra")) {
			for (JsonElement part : o.getAsJsonArray("extra")) {
				c.append(fromJson(part));
			}
		}
		return c;
	}

	private static JsonElement toJson(Component component) {
		MutableComponent c = (MutableComponent) component;
		JsonObject o = new JsonObject();
		if (c.key == null) {
			o.addProperty("text", c.text);
		} else {
			o.addProperty("translate", c.key);
			if (c.args.length > 0) {
				JsonArray with = new JsonArray();
				for (Object arg : c.args) {
					with.add(arg instanceof Component a ? toJson(a)
							: arg instanceof Number n ? new JsonPrimitive(n)
							: arg instanceof Boolean b ? new JsonPrimitive(b) : new JsonPrimitive(String.valueOf(arg)));
				}
				o.add("with", with);
			}
		}
		if (c.getStyle().getColor() != null) {
			o.addProperty("color", c.getStyle().getColor().getName());
		}
		if (!c.getSiblings().isEmpty()) {
			JsonArray extra = new JsonArray();
			c.getSiblings().forEach(s -> extra.add(toJson(s)));
			o.add("extra", extra);
		}
		return o;
	}
}
