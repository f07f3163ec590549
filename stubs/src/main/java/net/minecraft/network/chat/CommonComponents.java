// Stand-in for Minecraft's CommonComponents: shared button and option texts.
package net.minecraft.network.chat;

public final class CommonComponents {
	public static final Component GUI_DONE = Component.translatable("gui.done");
	public static final Component OPTION_ON = Component.translatable("options.on");
	public static final Component OPTION_OFF = Component.translatable("options.off");

	private CommonComponents() {
	}

	/** "Name: value", as option buttons show it. */
	public static MutableComponent optionNameValue(Component name, Component value) {
		return Component.literal("").append(name).append(": ").append(value);
	}
}
