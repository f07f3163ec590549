// Stand-in for Minecraft's integrated server and its client with the local player Dev: the console verbs stand for what keyboard and mouse would give.
package standin;

import com.mojang.authlib.GameProfile;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public final class Session {
	private final MinecraftServer server;
	private final PrintStream out;
	private final Minecraft client;

	private Session(MinecraftServer server, Path runDir, PrintStream out) {
		this.server = server;
		this.out = out;
		this.client = new Minecraft(server.hooks(), runDir.resolve("resourcepacks"), out::println);
	}

	/** Starts the Fabric server on {@code world}, then the client with the resource packs under {@code runDir}, and joins
	 * the local player Dev (operator, survival) on both. */
	static Session start(String loader, Path runDir, Path world, PrintStream out) {
		MinecraftServer server = new MinecraftServer(world, hooks(loader), out::println);
		server.start();
		Session session = new Session(server, runDir, out);
		session.say(loader + " server started on " + world);
		session.join("Dev", 4);
		session.client.join(server.getPlayerList().getPlayerByName("Dev").connection);
		CompatVerbs.start(session);
		return session;
	}

	/** The loader's hooks: FabricHooks, or standin.NeoForgeHooks / standin.ForgeHooks. */
	private static LoaderHooks hooks(String loader) {
		if (loader.equals("fabric")) return new FabricHooks();
		try {
			return (LoaderHooks) Class.forName("standin." + (loader.equals("forge") ? "Forge" : "NeoForge") + "Hooks")
					.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("no hooks for " + loader, e);
		}
	}

	public MinecraftServer server() {
		return server;
	}

	/** Dev's client. */
	public Minecraft client() {
		return client;
	}

	public boolean stopped() {
		return server.isStopped();
	}

	private void say(String text) {
		out.println("[game] " + text);
	}

	/** Runs one console line as Dev. */
	public void run(String line) {
		run(line.strip(), "Dev");
	}

	private void run(String line, String who) {
		if (line.isEmpty() || line.startsWith("#")) return;
		String[] w = line.split("\\s+");
		ServerPlayer p = server.getPlayerList().getPlayerByName(who);
		try {
			if (server.isStopped()) say("the server is stopped");
			else if (w[0].equals("tick")) {
				int n = w.length > 1 ? Integer.parseInt(w[1]) : 1;
				// Time moves only when the tick verb runs: each step ticks the server once and
				// then Dev's client once, both on the calling thread. In the game, the integrated
				// server instead ticks on its own thread, apart from the client.
				for (int i = 0; i < n; i++) {
					server.tickServer();
					client.tick();
				}
				say(n + " tick(s), game time " + server.overworld().getGameTime());
			}
			else if (w[0].equals("join")) join(w[1], 0);
			else if (w[0].equals("quit")) {
				client.disconnect();
				server.stopServer();
				say("server stopped, world saved");
			} else if (p == null) say("no player " + who);
			else if (line.startsWith("/")) server.getCommands().performPrefixedCommand(p.createCommandSourceStack(), line);
			else if (w[0].equals("as")) run(line.split("\\s+", 3)[2], w[1]);
			else verb(p, w, line.substring(w[0].length()).strip());
		} catch (RuntimeException e) {
			say("error: " + e);
		}
	}

	private void verb(ServerPlayer p, String[] w, String rest) {
		String name = p.getName().getString();
		if (name.equals("Dev") && clientVerb(w, rest)) return;
		switch (w[0]) {
			case "hold" -> {
				Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(w[1]));
				if (item == null) throw new IllegalArgumentException("unknown item " + w[1]);
				p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item, w.length > 2 ? Integer.parseInt(w[2]) : 1));
				say(name + " holds " + p.getMainHandItem());
			}
			case "place" -> {
				BlockPos pos = pos(w);
				look(p, pos);
				String held = p.getMainHandItem().toString();
				say(name + " uses " + held + " on " + at(pos) + ": " + p.getMainHandItem().useOn(new UseOnContext(p, InteractionHand.MAIN_HAND, hit(pos))));
			}
			case "use" -> {
				BlockPos pos = pos(w);
				look(p, pos);
				say(name + " uses " + p.level().getBlockState(pos) + " at " + at(pos) + ": "
						+ p.level().getBlockState(pos).useWithoutItem(p.level(), p, hit(pos)));
			}
			case "break" -> {
				BlockPos pos = pos(w);
				String state = p.level().getBlockState(pos).toString();
				say(name + (p.gameMode.destroyBlock(pos) ? " breaks " : " cannot break ") + state + " at " + at(pos));
			}
			case "look" -> {
				look(p, pos(w));
				say(name + " looks at " + at(pos(w)));
				CompatVerbs.look(this, p);
			}
			case "xp" -> {
				p.setExperienceLevels(Integer.parseInt(w[1]));
				say(name + " has " + p.experienceLevel + " levels");
			}
			case "gamemode" -> {
				GameType mode = GameType.byName(w[1], null);
				if (mode == null) throw new IllegalArgumentException("unknown game mode " + w[1]);
				p.setGameMode(mode);
				say(name + " is in " + mode.getName() + " mode");
			}
			case "leave" -> {
				ServerPlayer gone = server.getPlayerList().getPlayerByName(w[1]);
				if (gone == null) throw new IllegalArgumentException("no player " + w[1]);
				server.getPlayerList().remove(gone);
				say(gone.getName().getString() + " left the game");
			}
			default -> {
				if (!server.hooks().verb(this, p, w[0], rest) && !RuleVerbs.run(this, p, w[0], rest) && !DataVerbs.run(this, p, w[0], rest) && !CompatVerbs.run(this, p, w[0], rest))
					say("unknown verb " + w[0] + " (tick, hold, place, use, break, look, xp, gamemode, join, leave, as, quit, /command;"
							+ " Dev's client: screen, click, type, key, scroll, mouse, config)");
			}
		}
	}

	/** The verbs that go to Dev's client: the open screen (through ScreenDriver) and the loader's config button (ModMenu's on Fabric). */
	private boolean clientVerb(String[] w, String rest) {
		switch (w[0]) {
			case "screen" -> ScreenDriver.print(client, out);
			case "click" -> ScreenDriver.click(client, Integer.parseInt(w[1]));
			case "type" -> ScreenDriver.type(client, rest);
			case "key" -> ScreenDriver.key(client, Integer.parseInt(w[1]));
			case "scroll" -> ScreenDriver.scroll(client, Double.parseDouble(w[1]));
			case "mouse" -> ScreenDriver.mouse(client, Double.parseDouble(w[1]), Double.parseDouble(w[2]));
			case "config" -> client.gui.setScreen(server.hooks().configScreen(client.gui.screen()));
			default -> {
				return false;
			}
		}
		return true;
	}

	/** Where Dev's client crosshair points: the top face of the block (the placement preview reads it). */
	private void look(ServerPlayer p, BlockPos pos) {
		if (p.getName().getString().equals("Dev")) client.hitResult = hit(pos);
	}

	private void join(String name, int opLevel) {
		if (server.getPlayerList().getPlayerByName(name) != null) {
			say(name + " is already here");
			return;
		}
		UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		server.getPlayerList().op(id, opLevel);
		ServerPlayer player = new ServerPlayer(server, server.overworld(), new GameProfile(id, name));
		server.getPlayerList().placeNewPlayer(player);
		say(name + " joined at " + at(player.blockPosition()) + " in " + player.level().dimension().identifier());
	}

	private static BlockPos pos(String[] w) {
		return new BlockPos(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]));
	}

	private static String at(BlockPos pos) {
		return pos.getX() + " " + pos.getY() + " " + pos.getZ();
	}

	/** A click on the top face of the block. */
	private static BlockHitResult hit(BlockPos pos) {
		return new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5), Direction.UP, pos, false);
	}
}
