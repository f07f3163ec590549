// Stand-in for Minecraft's Component: chat text, literal or translated, with a style and appended parts.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

import java.util.List;

public interface Component extends Message {
	/** The plain text: translations resolved through the language files, then the appended parts. */
	@Override
	String getString();

	Style getStyle();

	List<Component> getSiblings();

	MutableComponent copy();

	static MutableComponent literal(String text) {
		return new MutableComponent(text, null, new Object[0]);
	}

	static MutableComponent translatable(String key, Object... args) {
		return new MutableComponent(null, key, args);
	}

	static MutableComponent empty() {
		return literal("");
	}
}
