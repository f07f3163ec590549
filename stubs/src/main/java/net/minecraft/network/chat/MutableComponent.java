// Stand-in for Minecraft's MutableComponent: a component whose style and appended parts can be changed.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

import org.jetbrains.annotations.Nullable;

public class MutableComponent implements Component {
	private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");

	/** Literal text, or null for a translation. */
	@Nullable
	final String text;
	@Nullable
	final String key;
	final Object[] args;
	private Style style = Style.EMPTY;
	private final List<Component> siblings = new ArrayList<>();

	MutableComponent(@Nullable String text, @Nullable String key, Object[] args) {
		this.text = text;
		this.key = key;
		this.args = args;
	}

	public MutableComponent append(Component sibling) {
		siblings.add(sibling);
		return this;
	}

	public MutableComponent append(String text) {
		return append(Component.literal(text));
	}

	public MutableComponent setStyle(Style style) {
		this.style = style;
		return this;
	}

	public MutableComponent withStyle(UnaryOperator<Style> change) {
		return setStyle(change.apply(style));
	}

	public MutableComponent withStyle(ChatFormatting... formats) {
		// Every format goes through withColor here; Minecraft applies bold, italic and the other
		// non-color formats as style flags.
		for (ChatFormatting f : formats) {
			style = style.withColor(f);
		}
		return this;
	}

	@Override
	public Style getStyle() {
		return style;
	}

	@Override
	public List<Component> getSiblings() {
		return siblings;
	}

	@Override
	public MutableComponent copy() {
		MutableComponent copy = new MutableComponent(text, key, args).setStyle(style);
		copy.siblings.addAll(siblings);
		return copy;
	}

	@Override
	public String getString() {
		StringBuilder out = new StringBuilder(text != null ? text : translate());
		for (Component sibling : siblings) {
			out.append(sibling.getString());
		}
		return out.toString();
	}

	/** The language entry for the key (the key itself when missing) with %s, %1$s and %% filled in. */
	private String translate() {
		String format = Language.getInstance().getOrDefault(key, key);
		StringBuilder out = new StringBuilder();
		Matcher m = FORMAT.matcher(format);
		int last = 0;
		int next = 0;
		while (m.find()) {
			out.append(format, last, m.start());
			last = m.end();
			if ("%".equals(m.group(2))) {
				out.append('%');
				continue;
			}
			int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
			// A bad index or a letter other than s leaves only that token in place here;
			// Minecraft's TranslatableContents falls back to the whole unformatted entry.
			out.append("s".equals(m.group(2)) && index >= 0 && index < args.length ? render(args[index]) : m.group());
		}
		return out.append(format.substring(last)).toString();
	}

	private static String render(@Nullable Object arg) {
		return arg instanceof Component c ? c.getString() : String.valueOf(arg);
	}

	@Override
	public String toString() {
		return getString();
	}
}
