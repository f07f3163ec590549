// Stand-in for Minecraft's ResourceManager: the files of the packs, the classpath's first, then the world's datapacks/ or the run folder's resourcepacks/.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;

public class ResourceManager {
	private record Pack(String id, Path root) {
	}

	private final List<Pack> packs = new ArrayList<>();

	/** The packs of a type: every classpath root holding the type's folder, then each pack under {@code folder}. */
	public ResourceManager(PackType type, Path folder) {
		try {
			var roots = Thread.currentThread().getContextClassLoader().getResources(type.getDirectory());
			while (roots.hasMoreElements()) {
				URL url = roots.nextElement();
				packs.add(new Pack("mod_resources", url.getProtocol().equals("jar") ? inJar(url.toURI()) : Path.of(url.toURI())));
			}
			if (Files.isDirectory(folder)) {
				try (Stream<Path> s = Files.list(folder)) {
					for (Path p : s.sorted().toList()) {
						Path root = Files.isDirectory(p) ? p : FileSystems.newFileSystem(p).getPath("/");
						if (Files.isDirectory(root.resolve(type.getDirectory())))
							packs.add(new Pack("file/" + p.getFileName(), root.resolve(type.getDirectory())));
					}
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (Exception e) {
			throw new IllegalStateException("Cannot list the packs", e);
		}
	}

	private static Path inJar(URI uri) throws IOException {
		String s = uri.toString();
		URI jar = URI.create(s.substring(0, s.indexOf("!/")));
		FileSystem fs;
		try {
			fs = FileSystems.newFileSystem(jar, Map.of());
		} catch (FileSystemAlreadyExistsException e) {
			fs = FileSystems.getFileSystem(jar);
		}
		return fs.getPath(s.substring(s.indexOf("!/") + 1));
	}

	/** Every file under {@code <ns>/<path>/} accepted by the filter; a later pack's file replaces an earlier one. */
	public Map<Identifier, Resource> listResources(String path, Predicate<Identifier> filter) {
		Map<Identifier, Resource> out = new TreeMap<>(Comparator.comparing(Identifier::toString));
		listResourceStacks(path, filter).forEach((id, stack) -> out.put(id, stack.get(stack.size() - 1)));
		return out;
	}

	/** Every file under {@code <ns>/<path>/} accepted by the filter, with each pack's copy in pack order. */
	public Map<Identifier, List<Resource>> listResourceStacks(String path, Predicate<Identifier> filter) {
		Map<Identifier, List<Resource>> out = new TreeMap<>(Comparator.comparing(Identifier::toString));
		for (Pack pack : packs) {
			try (Stream<Path> namespaces = Files.list(pack.root())) {
				for (Path ns : namespaces.toList()) {
					Path dir = ns.resolve(path);
					if (!Files.isDirectory(dir)) continue;
					try (Stream<Path> files = Files.walk(dir)) {
						for (Path f : files.filter(Files::isRegularFile).toList()) {
							String name = ns.relativize(f).toString().replace('\\', '/');
							Identifier id = Identifier.tryParse(ns.getFileName().toString().replace("/", "") + ":" + name);
							if (id != null && filter.test(id))
								out.computeIfAbsent(id, k -> new ArrayList<>()).add(new Resource(pack.id(), f));
						}
					}
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		out.replaceAll((k, v) -> Collections.unmodifiableList(v));
		return out;
	}

	/** The namespace folders of every pack. */
	public Set<String> getNamespaces() {
		Set<String> out = new TreeSet<>();
		for (Pack pack : packs) {
			try (Stream<Path> s = Files.list(pack.root())) {
				s.filter(Files::isDirectory).forEach(p -> out.add(p.getFileName().toString().replace("/", "")));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return out;
	}

	/** Each pack's copy of one file, in pack order. */
	public List<Resource> getResourceStack(Identifier id) {
		List<Resource> out = new ArrayList<>();
		for (Pack pack : packs) {
			Path f = pack.root().resolve(id.getNamespace()).resolve(id.getPath());
			if (Files.isRegularFile(f)) out.add(new Resource(pack.id(), f));
		}
		return out;
	}

	/** The last pack's copy of one file. */
	public Optional<Resource> getResource(Identifier id) {
		List<Resource> stack = getResourceStack(id);
		return stack.isEmpty() ? Optional.empty() : Optional.of(stack.get(stack.size() - 1));
	}
}
