// Stand-in for Jade's ITooltip: the lines of the tooltip being built.
package snownee.jade.api;

import net.minecraft.network.chat.Component;

public interface ITooltip {
	void add(Component line);
}
