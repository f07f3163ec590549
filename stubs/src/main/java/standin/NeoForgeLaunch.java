// Stand-in for NeoForge FML's launcher: reads every META-INF/neoforge.mods.toml, finds the @Mod classes in their roots and names the mixin configs.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

/** Touches no Minecraft class: it runs before the mixin weaver. */
public final class NeoForgeLaunch {
	private static final Pattern ENTRY = Pattern.compile("^\\s*(\\w+)\\s*=\\s*\"([^\"]*)\"", Pattern.MULTILINE);
	/** The run folder; FMLPaths resolves against it. */
	public static Path runDir = Path.of("").toAbsolutePath();
	/** Every loaded mod id: the mods.toml ones, the game's, and those given with --mods. */
	public static final Set<String> MODS = new TreeSet<>();
	/** mod id -> the @Mod class found for it. */
	public static final Map<String, String> MOD_CLASSES = new LinkedHashMap<>();

	private NeoForgeLaunch() {
	}

	public static List<String> setup(Path runDir, List<String> mods) {
		NeoForgeLaunch.runDir = runDir.toAbsolutePath();
		MODS.addAll(List.of("minecraft", "neoforge"));
		MODS.addAll(mods);
		List<String> mixins = new ArrayList<>();
		try {
			for (URL url : Collections.list(NeoForgeLaunch.class.getClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
				String toml;
				try (InputStream in = url.openStream()) {
					toml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				}
				String table = "";
				for (String line : toml.split("\n")) {
					if (line.strip().startsWith("[")) table = line.strip();
					Matcher m = ENTRY.matcher(line);
					if (!m.find()) continue;
					if (table.equals("[[mods]]") && m.group(1).equals("modId")) MODS.add(m.group(2));
					if (table.equals("[[mixins]]") && m.group(1).equals("config")) mixins.add(m.group(2));
				}
				if (url.getProtocol().equals("file")) scan(Path.of(url.toURI()).getParent().getParent());
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (java.net.URISyntaxException e) {
			throw new IllegalStateException(e);
		}
		return mixins;
	}

	/** Reads the annotations of every class under a mod's root, as FML's scan does, keeping those with @Mod. */
	private static void scan(Path root) throws IOException {
		try (Stream<Path> files = Files.walk(root)) {
			for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
				new ClassReader(Files.readAllBytes(f)).accept(new ClassVisitor(Opcodes.ASM9) {
					String name;

					@Override
					public void visit(int version, int access, String name, String sig, String sup, String[] itf) {
						this.name = name;
					}

					@Override
					public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
						if (!desc.equals("Lnet/neoforged/fml/common/Mod;")) return null;
						return new AnnotationVisitor(Opcodes.ASM9) {
							@Override
							public void visit(String key, Object value) {
								if (key.equals("value")) MOD_CLASSES.put((String) value, name.replace('/', '.'));
							}
						};
					}
				}, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
			}
		}
	}
}
