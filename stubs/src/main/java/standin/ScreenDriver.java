// Stand-in for the player's keyboard and mouse on the open screen: the console verbs screen, click, type, key, scroll, mouse.
package standin;

import java.io.PrintStream;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.network.chat.Component;

public final class ScreenDriver {
	/** Where and when (client tick) the last `mouse` click was, for double-clicks. */
	private static double lastX = Double.NaN, lastY = Double.NaN;
	private static long lastTick;

	private ScreenDriver() {
	}

	/** Title, widgets (index, label, inactive/focused, tooltip), then each string of a fresh frame and any tooltip shown. */
	public static void print(Minecraft mc, PrintStream out) {
		Screen s = mc.gui.screen();
		if (s == null) {
			out.println("[screen] none");
			return;
		}
		mc.gui.render(mc.getDeltaTracker());
		GuiGraphicsExtractor f = mc.gui.lastFrame();
		out.println("[screen] " + s.getTitle().getString() + " (" + s.getClass().getSimpleName() + ", " + f.elements() + " sprite quads)");
		List<AbstractWidget> ws = s.children();
		for (int i = 0; i < ws.size(); i++) {
			AbstractWidget w = ws.get(i);
			String label = w instanceof EditBox e ? "[" + e.getValue() + "]" : w.getMessage().getString();
			if (label.isEmpty()) label = "(" + w.getClass().getSimpleName() + ")";
			out.println("[screen] widget " + i + ": " + label + (w.active ? "" : " (inactive)") + (w.isFocused() ? " (focused)" : "")
					+ (w.getTooltip() != null ? " - " + w.getTooltip().message().getString() : ""));
		}
		for (GuiGraphicsExtractor.Text t : f.texts()) out.println("[screen] text " + t.x() + " " + t.y() + " " + t.text());
		for (Component line : f.tooltip()) out.println("[screen] tooltip " + line.getString());
	}

	/** Presses widget {@code index}: the pointer goes to its middle and clicks there. */
	public static void click(Minecraft mc, int index) {
		List<AbstractWidget> ws = open(mc).children();
		if (index < 0 || index >= ws.size()) throw new IllegalArgumentException("no widget " + index);
		AbstractWidget w = ws.get(index);
		press(mc, w.getX() + w.getWidth() / 2.0, w.getY() + w.getHeight() / 2.0, false);
	}

	/** Types into the focused edit box, one character at a time (with none focused, the first edit box is clicked into). */
	public static void type(Minecraft mc, String text) {
		Screen s = open(mc);
		if (!(s.getFocused() instanceof EditBox))
			s.children().stream().filter(w -> w instanceof EditBox && w.visible).findFirst().ifPresent(s::setFocused);
		for (char c : text.toCharArray()) s.charTyped(c);
	}

	public static void key(Minecraft mc, int code) {
		open(mc).keyPressed(new KeyEvent(code, 0, 0));
	}

	/** The wheel, at the pointer; positive is up. */
	public static void scroll(Minecraft mc, double amount) {
		open(mc).mouseScrolled(mc.gui.mouseX, mc.gui.mouseY, 0, amount);
	}

	/** A left click at x y; the same spot again within 5 ticks is a double-click. */
	public static void mouse(Minecraft mc, double x, double y) {
		boolean twice = x == lastX && y == lastY && mc.gui.ticks() - lastTick <= 5;
		press(mc, x, y, twice);
		lastX = twice ? Double.NaN : x;
		lastY = y;
		lastTick = mc.gui.ticks();
	}

	private static void press(Minecraft mc, double x, double y, boolean doubleClick) {
		Screen s = open(mc);
		mc.gui.mouseX = x;
		mc.gui.mouseY = y;
		MouseButtonEvent e = new MouseButtonEvent(x, y, new MouseButtonInfo(0, 0));
		s.mouseClicked(e, doubleClick);
		s.mouseReleased(e);
	}

	private static Screen open(Minecraft mc) {
		Screen s = mc.gui.screen();
		if (s == null) throw new IllegalStateException("no screen is open");
		return s;
	}
}
