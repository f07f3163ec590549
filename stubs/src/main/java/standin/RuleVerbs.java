// Stand-in for Minecraft's debug console verbs for the coach rules: kill, explode, crash, attack, tp.
package standin;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;

public final class RuleVerbs {
	private RuleVerbs() {
	}

	/** Runs one rule verb typed by {@code player}; false when the verb is not one of these. */
	public static boolean run(Session session, ServerPlayer player, String verb, String rest) {
		String[] a = rest.isBlank() ? new String[0] : rest.strip().split("\\s+");
		String name = player.getName().getString();
		switch (verb) {
			// /kill: damage that passes invulnerability; a death respawns the player through the loader's moment
			case "kill" -> say(session, name + (player.hurtServer(player.level(), new DamageSource("genericKill", null), Float.MAX_VALUE) ? " died" : " was not hurt"));
			case "explode" -> {
				double x = Double.parseDouble(a[0]), y = Double.parseDouble(a[1]), z = Double.parseDouble(a[2]);
				float r = Float.parseFloat(a[3]);
				int n = (int) Math.ceil(r / 0.75F), before = solid(player, x, y, z, n);
				player.level().explode(null, x, y, z, r);
				say(session, "explosion at " + x + " " + y + " " + z + " radius " + r + " broke " + (before - solid(player, x, y, z, n)) + " block(s)");
			}
			case "crash" -> {
				// a kill -9: no stopping moment, nothing saved; tests call server().abandon() instead
				session.server().abandon();
				say(session, "the game crashed");
				System.out.flush();
				Runtime.getRuntime().halt(137);
			}
			case "attack" -> {
				ServerPlayer attacker = player(session, a[0]), target = player(session, a[1]);
				// as in the game, a spectator's attack spectates the target instead of hurting it
				if (attacker.isSpectator()) {
					attacker.setCamera(target);
					say(session, a[0] + " views from " + attacker.getCamera().getName().getString());
				} else
					say(session, a[0] + (target.hurtServer(target.level(), new DamageSource("player", attacker), 1.0F) ? " hurts " : " cannot hurt ") + a[1]
							+ " (health " + target.getHealth() + ")");
			}
			case "tp" -> {
				// tp x y z [dimension]
				ServerLevel level = a.length > 3 ? session.server().getLevel(ResourceKey.create(Registries.DIMENSION, Identifier.parse(a[3]))) : player.level();
				if (level == null) throw new IllegalArgumentException("no dimension " + a[3]);
				player.teleportTo(level, Double.parseDouble(a[0]), Double.parseDouble(a[1]), Double.parseDouble(a[2]), Set.of(), player.getYRot(), player.getXRot(), false);
				say(session, name + " is at " + player.getX() + " " + player.getY() + " " + player.getZ() + " in " + level.dimension().identifier());
			}
			default -> {
				return false;
			}
		}
		return true;
	}

	private static ServerPlayer player(Session session, String name) {
		ServerPlayer p = session.server().getPlayerList().getPlayerByName(name);
		if (p == null) throw new IllegalArgumentException("no player " + name);
		return p;
	}

	/** Non-air blocks in the cube of half-size n around x y z. */
	private static int solid(ServerPlayer player, double x, double y, double z, int n) {
		int count = 0;
		BlockPos c = BlockPos.containing(x, y, z);
		for (int dx = -n; dx <= n; dx++)
			for (int dy = -n; dy <= n; dy++)
				for (int dz = -n; dz <= n; dz++)
					if (!player.level().getBlockState(c.offset(dx, dy, dz)).isAir()) count++;
		return count;
	}

	private static void say(Session session, String text) {
		session.server().console().accept("[game] " + text);
	}
}
