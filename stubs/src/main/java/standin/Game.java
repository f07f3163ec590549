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
		if (args.isEmpty() || !args.get(0).equals("fabric"))
			throw new IllegalArgumentException("usage: standin.Game fabric [--mods id,id] [--world DIR]");
		List<String> mods = new ArrayList<>();
		Path world = runDir.resolve("world");
		for (int i = 1; i < args.size(); i++) {
			if (args.get(i).equals("--mods") && i + 1 < args.size()) mods.addAll(Arrays.asList(args.get(++i).split(",")));
			else if (args.get(i).equals("--world") && i + 1 < args.size()) world = runDir.resolve(args.get(++i));
			else throw new IllegalArgumentException("unknown option " + args.get(i));
		}
		FabricLoader.getInstance().setup(runDir, mods);
		MixinBootstrap.init();
		FabricLoader.getInstance().getMixinConfigs().forEach(Mixins::addConfiguration);
		return Session.start(world.toAbsolutePath(), out);
	}
}
