// Stand-in for Minecraft's Style: colour, click and hover of a piece of text.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

import org.jetbrains.annotations.Nullable;

public final class Style {
	public static final Style EMPTY = new Style(null, null, null);

	@Nullable
	private final ChatFormatting color;
	@Nullable
	private final ClickEvent clickEvent;
	@Nullable
	private final HoverEvent hoverEvent;

	private Style(@Nullable ChatFormatting color, @Nullable ClickEvent clickEvent, @Nullable HoverEvent hoverEvent) {
		this.color = color;
		this.clickEvent = clickEvent;
		this.hoverEvent = hoverEvent;
	}

	/**
	 * Returns the ChatFormatting as it was given, where the game's getColor returns a TextColor.
	 */
	public @Nullable ChatFormatting getColor() {
		return color;
	}

	public Style withColor(@Nullable ChatFormatting color) {
		return new Style(color, clickEvent, hoverEvent);
	}

	public Style withClickEvent(@Nullable ClickEvent clickEvent) {
		return new Style(color, clickEvent, hoverEvent);
	}

	public Style withHoverEvent(@Nullable HoverEvent hoverEvent) {
		return new Style(color, clickEvent, hoverEvent);
	}
}
