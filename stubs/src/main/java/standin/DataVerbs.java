// Stand-in for the game's data-side console verbs: generate <template pool> x y z [depth] (the engine's jigsaw), stats [player].
package standin;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;

public final class DataVerbs {
	private DataVerbs() {
	}

	public static boolean run(Session session, ServerPlayer player, String verb, String rest) {
		String[] w = rest.isBlank() ? new String[0] : rest.strip().split("\\s+");
		var out = session.server().console();
		switch (verb) {
			case "generate" -> {
				BlockPos pos = new BlockPos(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]));
				try {
					// Depth falls back to 4 when left out, unlike the game's /place jigsaw, which
					// requires a target and a max depth.
					Worldgen.generate(player.level(), Identifier.parse(w[0]), pos, w.length > 4 ? Integer.parseInt(w[4]) : 4, s -> out.accept("[game] " + s));
				} catch (Exception e) {
					out.accept("[game] generate failed: " + e.getMessage());
				}
			}
			case "stats" -> {
				ServerPlayer p = w.length > 0 ? session.server().getPlayerList().getPlayerByName(w[0]) : player;
				if (p == null) throw new IllegalArgumentException("no player " + w[0]);
				for (Identifier stat : BuiltInRegistries.CUSTOM_STAT)
					out.accept("[stats] " + p.getName().getString() + " " + stat + " = " + p.getStats().getValue(Stats.CUSTOM.get(stat)));
			}
			default -> {
				return false;
			}
		}
		return true;
	}
}
