// Stand-in for the compat mods' own screens and commands: the console verbs that show what they hold.
package standin;

import net.minecraft.server.level.ServerPlayer;

public final class CompatVerbs {
	private CompatVerbs() {
	}

	public static boolean run(Session session, ServerPlayer player, String verb, String rest) {
		return false;
	}
}
