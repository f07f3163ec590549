// Stand-in for Minecraft's CycleButton: a button that steps through its values on each click and tells its listener.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;

import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

public class CycleButton<T> extends AbstractWidget {
	@FunctionalInterface
	public interface OnValueChange<T> {
		void onValueChange(CycleButton<T> button, T value);
	}

	private final Component name;
	private final List<T> values;
	private final Function<T, Component> toText;
	@Nullable
	private final Function<T, Tooltip> tooltips;
	private final OnValueChange<T> listener;
	private T value;

	private CycleButton(int x, int y, int w, int h, Component name, Builder<T> b, OnValueChange<T> listener) {
		super(x, y, w, h, name);
		this.name = name;
		this.values = b.values;
		this.toText = b.toText;
		this.tooltips = b.tooltips;
		this.listener = listener;
		show(b.initial);
	}

	/** ON/OFF, starting at the given value. */
	public static Builder<Boolean> onOffBuilder(boolean initial) {
		return new Builder<>(List.of(true, false), v -> v ? CommonComponents.OPTION_ON : CommonComponents.OPTION_OFF, initial);
	}

	@Override
	public void onClick(MouseButtonEvent event, boolean doubleClick) {
		// The game steps backwards through the values when Shift is held; this stub always steps
		// forward, wrapping from the last value to the first.
		show(values.get((values.indexOf(value) + 1) % values.size()));
		listener.onValueChange(this, value);
	}

	private void show(T v) {
		value = v;
		message = CommonComponents.optionNameValue(name, toText.apply(v));
		if (tooltips != null) setTooltip(tooltips.apply(v));
	}

	public static class Builder<T> {
		private final List<T> values;
		private final Function<T, Component> toText;
		private final T initial;
		@Nullable
		private Function<T, Tooltip> tooltips;

		Builder(List<T> values, Function<T, Component> toText, T initial) {
			this.values = values;
			this.toText = toText;
			this.initial = initial;
		}

		public Builder<T> withTooltip(Function<T, Tooltip> tooltips) {
			this.tooltips = tooltips;
			return this;
		}

		public CycleButton<T> create(int x, int y, int w, int h, Component name, OnValueChange<T> listener) {
			return new CycleButton<>(x, y, w, h, name, this, listener);
		}
	}
}
