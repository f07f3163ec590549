// Stand-in for the compat mods' own screens and commands: the console verbs that show what they hold.
package standin;

import dev.latvian.mods.kubejs.event.EventHandler;
import dev.latvian.mods.kubejs.plugin.KubeJSPlugins;

import java.lang.annotation.Annotation;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.Stream;

import journeymap.api.v2.client.IClientAPI;
import journeymap.api.v2.client.IClientPlugin;
import journeymap.api.v2.client.event.MappingEvent;
import journeymap.api.v2.common.JourneyMapPlugin;
import journeymap.api.v2.common.event.ClientEventRegistry;
import mezz.jei.Jei;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import net.fabricmc.loader.api.FabricLoader;
import net.milelor.stagecoach.api.Destination;
import net.milelor.stagecoach.api.StopView;
import net.milelor.stagecoach.compat.kubejs.StagecoachKubeEvent;
import net.milelor.stagecoach.platform.Platform;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.BlockHitResult;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import snownee.jade.Jade;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;
import standin.example.ExampleAddon;
import xaero.hud.minimap.BuiltInHudModules;
import xaero.pac.common.server.api.OpenPACServerAPI;

/**
 * Shows as console lines what the compat mods would show on screen: plugins found and started when
 * Dev joins, Jade and JEI text, waypoints, claims, permissions and KubeJS events.
 */
public final class CompatVerbs {
	private CompatVerbs() {
	}

	/** Dev's game has joined: the loaded compat mods find their plugins and start (KubeJS's server scripts, Jade, JEI, JourneyMap's mapping). */
	static void start(Session session) {
		Consumer<String> out = session.server().console();
		if (loaded("kubejs"))
			out.accept("[kubejs] plugins " + KubeJSPlugins.load() + ", groups " + KubeJSPlugins.EVENTS.groups.keySet() + ", bindings " + KubeJSPlugins.BINDINGS.bindings.keySet());
		if (loaded("jade")) {
			List<IWailaPlugin> found = plugins(session, "jade", WailaPlugin.class, IWailaPlugin.class);
			Jade.INSTANCE.load(found);
			out.accept("[jade] plugins " + found.stream().map(p -> p.getClass().getName()).toList());
		}
		if (loaded("jei")) {
			List<IModPlugin> found = plugins(session, "jei_mod_plugin", JeiPlugin.class, IModPlugin.class);
			Jei.INSTANCE.start(found);
			out.accept("[jei] plugins " + found.stream().map(IModPlugin::getPluginUid).toList());
		}
		if (loaded("journeymap")) {
			List<IClientPlugin> found = plugins(session, "journeymap", JourneyMapPlugin.class, IClientPlugin.class);
			found.forEach(p -> p.initialize(IClientAPI.INSTANCE));
			ClientEventRegistry.MAPPING_EVENT.publish(new MappingEvent(MappingEvent.Stage.MAPPING_STARTED));
			out.accept("[journeymap] plugins " + found.stream().map(IClientPlugin::getModId).toList() + ", mapping started");
		}
	}

	/** Jade's tooltip for what Dev's client looks at (the `look` verb). */
	static void look(Session session, ServerPlayer player) {
		Minecraft mc = session.client();
		// Only a block that the player named Dev looks at gives lines here, and they are printed
		// rather than drawn; Jade itself also shows tooltips for entities on screen.
		if (loaded("jade") && player.getName().getString().equals("Dev") && mc.hitResult instanceof BlockHitResult hit)
			Jade.INSTANCE.tooltip(mc.level, mc.player, player, hit).forEach(c -> session.server().console().accept("[jade] " + c.getString()));
	}

	public static boolean run(Session session, ServerPlayer player, String verb, String rest) {
		Consumer<String> out = session.server().console();
		String[] a = rest.isBlank() ? new String[0] : rest.split("\\s+");
		switch (verb) {
			case "kubejs" -> kubejs(a, out);
			case "jei" -> {
				Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(a[0]));
				if (!loaded("jei") || item == null) throw new IllegalArgumentException(loaded("jei") ? "unknown item " + a[0] : "jei is not loaded");
				out.accept("[jei] " + a[0] + ": " + Jei.INSTANCE.info(item).size() + " information line(s)");
				Jei.INSTANCE.info(item).forEach(c -> out.accept("[jei]   " + c.getString()));
			}
			case "waypoints" -> {
				List<String> lines = new ArrayList<>();
				if (loaded("journeymap")) IClientAPI.list().forEach(w -> lines.add("[journeymap] " + w));
				if (loaded("xaerominimap") || loaded("xaerominimapfair")) BuiltInHudModules.list().forEach(w -> lines.add("[xaero] " + w));
				if (lines.isEmpty()) lines.add("[game] no waypoints");
				lines.forEach(out);
			}
			case "claim" -> {
				UUID owner = UUID.nameUUIDFromBytes(("OfflinePlayer:" + a[0]).getBytes(StandardCharsets.UTF_8));
				Identifier dim = player.level().dimension().identifier();
				int x = Integer.parseInt(a[1]), z = Integer.parseInt(a[2]);
				boolean pac = loaded("openpartiesandclaims");
				if (pac) OpenPACServerAPI.get(session.server()).getChunkProtection().claim(dim, x, z, owner);
				out.accept("[game] " + (pac ? a[0] + " claims chunk " + x + " " + z + " in " + dim + " with openpartiesandclaims" : "no claim mod is loaded"));
			}
			case "perm" -> {
				ServerPlayer target = session.server().getPlayerList().getPlayerByName(a[0]);
				if (target == null) throw new IllegalArgumentException("no player " + a[0]);
				if (!session.server().hooks().setPermission(target, a[1], Boolean.parseBoolean(a[2])))
					throw new IllegalStateException("no permission API is loaded (fabric: --mods fabric-permissions-api-v0)");
				out.accept("[game] " + a[0] + " " + a[1] + " = " + Boolean.parseBoolean(a[2]));
			}
			case "api" -> ExampleAddon.run(player, a, s -> out.accept("[api] " + s));
			default -> {
				return false;
			}
		}
		return true;
	}

	/** `kubejs` lists the groups and bindings; `kubejs log|cancel <handler>` adds a server script handler that prints each event (and cancels it). */
	private static void kubejs(String[] a, Consumer<String> out) {
		if (!loaded("kubejs")) throw new IllegalStateException("kubejs is not loaded");
		if (a.length == 0) {
			KubeJSPlugins.EVENTS.groups.values().forEach(g -> g.handlers.values().forEach(h -> out.accept("[kubejs] " + h.name + (h.canCancel() ? " (cancellable)" : ""))));
			KubeJSPlugins.BINDINGS.bindings.forEach((k, v) -> out.accept("[kubejs] binding " + k + ": " + v.getClass().getName()));
			return;
		}
		boolean cancel = a[0].equals("cancel");
		EventHandler handler = KubeJSPlugins.EVENTS.groups.values().stream().map(g -> g.handlers.get(a[1])).filter(h -> h != null).findFirst()
				.orElseThrow(() -> new IllegalArgumentException("no KubeJS event " + a[1]));
		if (cancel && !handler.canCancel()) throw new IllegalArgumentException(handler.name + " cannot be cancelled");
		handler.listeners.add(e -> {
			out.accept("[kubejs] " + handler.name + ": " + describe(e instanceof StagecoachKubeEvent s ? s.getEvent() : e) + (cancel ? " -> cancel" : ""));
			return cancel;
		});
		out.accept("[kubejs] script handler on " + handler.name + (cancel ? " cancels" : " logs"));
	}

	/** An event as a line: its class and what its getters tell. */
	private static String describe(Object e) {
		StringBuilder b = new StringBuilder(e.getClass().getSimpleName());
		for (String m : List.of("getPlayer", "getStop", "getTo", "getPos", "getCost", "getTravelSeconds", "getReason", "getDestinations"))
			try {
				String v = text(e.getClass().getMethod(m).invoke(e));
				b.append(' ').append(m.substring(3)).append('=').append(v);
			} catch (ReflectiveOperationException ignored) {
			}
		return b.toString();
	}

	private static String text(Object v) {
		return v instanceof Player p ? p.getName().getString() : v instanceof StopView s ? s.name() : v instanceof Destination d ? d.stop().name()
				: v instanceof BlockPos p ? p.getX() + " " + p.getY() + " " + p.getZ() : v instanceof List<?> l ? l.stream().map(CompatVerbs::text).toList().toString() : String.valueOf(v);
	}

	private static boolean loaded(String mod) {
		return Platform.get().isModLoaded(mod);
	}

	/** A mod's plugins: the fabric.mod.json entry point on Fabric; on NeoForge/Forge the classes carrying its annotation in the mod
	 * roots (those with the loader's mods.toml), read with ASM as FML's scan reads them. */
	private static <T> List<T> plugins(Session session, String entrypoint, Class<? extends Annotation> annotation, Class<T> type) {
		if (session.server().hooks() instanceof FabricHooks) return FabricLoader.getInstance().getEntrypoints(entrypoint, type);
		String desc = Type.getDescriptor(annotation), toml = session.server().hooks().getClass().getSimpleName().startsWith("Forge") ? "mods.toml" : "neoforge.mods.toml";
		List<T> out = new ArrayList<>();
		try {
			for (var url : Collections.list(CompatVerbs.class.getClassLoader().getResources("META-INF/" + toml))) {
				Path root = Path.of(url.toURI()).getParent().getParent();
				try (Stream<Path> files = Files.walk(root)) {
					for (Path f : files.filter(p -> p.toString().endsWith(".class")).toList()) {
						boolean[] marked = {false};
						new ClassReader(Files.readAllBytes(f)).accept(new ClassVisitor(Opcodes.ASM9) {
							@Override
							public AnnotationVisitor visitAnnotation(String d, boolean visible) {
								marked[0] |= d.equals(desc);
								return null;
							}
						}, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
						String name = root.relativize(f).toString().replace(f.getFileSystem().getSeparator(), ".").replaceAll("\\.class$", "");
						if (marked[0]) out.add(type.cast(Class.forName(name).getDeclaredConstructor().newInstance()));
					}
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("plugin scan for " + annotation.getSimpleName(), e);
		}
		return out;
	}
}
