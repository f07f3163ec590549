// Stand-in for Minecraft's Main: the Fabric launcher's part first (mod metadata, mixin weaver), then the game, reading console verbs from stdin.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.Mixins;

/** Touches no Minecraft class: the mixin weaver must be in place before any of them loads. */
public final class Game {
	private Game() {
	}

	public static void main(String[] args) throws Exception {
		Session session = boot(List.of(args), Path.of(""), System.out);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while (!session.stopped() && (line = in.readLine()) != null) session.run(line);
		if (!session.stopped()) session.run("quit");
	}

	/** Starts the game for {@code args} (loader name, then options) in {@code runDir}; lines go to {@code out}. */
	public static Session boot(List<String> args, Path runDir, PrintStream out) {
		if (args.isEmpty() || !List.of("fabric", "neoforge", "forge").contains(args.get(0)))
			throw new IllegalArgumentException("usage: standin.Game fabric|neoforge|forge [--mods id,id] [--world DIR]");
		String loader = args.get(0);
		List<String> mods = new ArrayList<>();
		Path world = runDir.resolve("world");
		for (int i = 1; i < args.size(); i++) {
			if (args.get(i).equals("--mods") && i + 1 < args.size()) mods.addAll(Arrays.asList(args.get(++i).split(",")));
			else if (args.get(i).equals("--world") && i + 1 < args.size()) world = runDir.resolve(args.get(++i));
			else throw new IllegalArgumentException("unknown option " + args.get(i));
		}
		List<String> mixinConfigs;
		if (loader.equals("fabric")) {
			FabricLoader.getInstance().setup(runDir, mods);
			mixinConfigs = FabricLoader.getInstance().getMixinConfigs();
		} else {
			mixinConfigs = launcher(loader, runDir, mods);
		}
		MixinBootstrap.init();
		mixinConfigs.forEach(Mixins::addConfiguration);
		return Session.start(loader, runDir.toAbsolutePath(), world.toAbsolutePath(), out);
	}

	/** The other loaders' launch part, {@code standin.NeoForgeLaunch} or {@code standin.ForgeLaunch}: reads the mod
	 * metadata for {@code runDir} and {@code mods} and returns the mixin configs it names. */
	@SuppressWarnings("unchecked")
	private static List<String> launcher(String loader, Path runDir, List<String> mods) {
		try {
			return (List<String>) Class.forName("standin." + (loader.equals("forge") ? "Forge" : "NeoForge") + "Launch")
					.getMethod("setup", Path.class, List.class).invoke(null, runDir, mods);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("no launcher for " + loader, e);
		}
	}
}
