// Stand-in for Forge FML's launch: reads every META-INF/mods.toml on the classpath (mod ids, mixin configs) and finds the @Mod classes beside it, before any game class loads.
package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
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
public final class ForgeLaunch {
	private static final Pattern MOD_ID = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([^\"]+)\"");
	private static final Pattern MIXIN = Pattern.compile("(?m)^\\s*config\\s*=\\s*\"([^\"]+)\"");
	private static final String MOD = "Lnet/minecraftforge/fml/common/Mod;";
	private static Path runDir = Path.of("").toAbsolutePath();
	private static final Set<String> mods = new TreeSet<>();
	private static final List<String> modClasses = new ArrayList<>();

	private ForgeLaunch() {
	}

	/** Remembers the run folder and the extra loaded mods; returns the mixin configs the mods.toml files name. */
	public static synchronized List<String> setup(Path runDir, List<String> extraMods) {
		ForgeLaunch.runDir = runDir.toAbsolutePath();
		mods.clear();
		mods.addAll(List.of("minecraft", "forge"));
		mods.addAll(extraMods);
		List<String> mixins = new ArrayList<>();
		modClasses.clear();
		try {
			for (URL url : Collections.list(ForgeLaunch.class.getClassLoader().getResources("META-INF/mods.toml"))) {
				String toml;
				try (var in = url.openStream()) {
					toml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				}
				for (Matcher m = MOD_ID.matcher(toml); m.find(); ) mods.add(m.group(1));
				for (Matcher m = MIXIN.matcher(toml); m.find(); ) mixins.add(m.group(1));
				scan(root(url));
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return mixins;
	}

	/** The folder or jar a mods.toml sits in. */
	private static Path root(URL toml) throws IOException {
		try {
			URI uri = toml.toURI();
			if (uri.getScheme().equals("jar")) {
				String jar = uri.toString().substring(4, uri.toString().indexOf("!/"));
				return FileSystems.newFileSystem(Path.of(new URI(jar))).getPath("/");
			}
			return Path.of(uri).getParent().getParent();
		} catch (URISyntaxException e) {
			throw new IOException(e);
		}
	}

	/** Every class in the root annotated @Mod, read with ASM (nothing is loaded). */
	private static void scan(Path root) throws IOException {
		try (Stream<Path> files = Files.walk(root)) {
			for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
				byte[] bytes = Files.readAllBytes(file);
				if (!new String(bytes, StandardCharsets.ISO_8859_1).contains(MOD)) continue;
				ClassReader reader = new ClassReader(bytes);
				reader.accept(new ClassVisitor(Opcodes.ASM9) {
					@Override
					public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
						if (descriptor.equals(MOD)) modClasses.add(reader.getClassName().replace('/', '.'));
						return null;
					}
				}, ClassReader.SKIP_CODE);
			}
		}
	}

	public static Path runDir() {
		return runDir;
	}

	public static Set<String> mods() {
		return mods;
	}

	/** The @Mod classes found, to construct at load. */
	public static List<String> modClasses() {
		return modClasses;
	}
}
