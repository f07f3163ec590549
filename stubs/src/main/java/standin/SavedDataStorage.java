// Stand-in for Minecraft's DimensionDataStorage: saved data by type, read from and written to <world>/data/<namespace>/<path>.dat.
package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtOps;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

import org.jetbrains.annotations.Nullable;

public final class SavedDataStorage {
	private final Path dir;
	private final Map<SavedDataType<?>, SavedData> cache = new LinkedHashMap<>();

	public SavedDataStorage(Path dir) {
		this.dir = dir;
	}

	private Path file(SavedDataType<?> type) {
		return dir.resolve(type.id().getNamespace()).resolve(type.id().getPath() + ".dat");
	}

	/** The data of a type: cached, else read from its file, else null. */
	@SuppressWarnings("unchecked")
	public synchronized <T extends SavedData> @Nullable T get(SavedDataType<T> type) {
		if (cache.containsKey(type)) return (T) cache.get(type);
		Path file = file(type);
		if (!Files.isRegularFile(file)) return null;
		try {
			CompoundTag root = NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap());
			T value = type.codec().parse(NbtOps.INSTANCE, root.getCompoundOrEmpty("data")).getOrThrow();
			cache.put(type, value);
			return value;
		} catch (IOException e) {
			throw new UncheckedIOException("Cannot read " + file, e);
		}
	}

	public synchronized <T extends SavedData> void set(SavedDataType<T> type, T value) {
		cache.put(type, value);
		value.setDirty();
	}

	/** Writes every dirty entry now. */
	@SuppressWarnings("unchecked")
	public synchronized void saveAndJoin() {
		cache.forEach((type, value) -> {
			if (!value.isDirty()) return;
			CompoundTag root = new CompoundTag();
			// Only the "data" tag is written, with no DataVersion entry, and get reads it back
			// without running any data fixer, whereas Minecraft's storage records the data version
			// and upgrades older files on load.
			root.put("data", ((SavedDataType<SavedData>) type).codec().encodeStart(NbtOps.INSTANCE, value).getOrThrow());
			try {
				Files.createDirectories(file(type).getParent());
				NbtIo.writeCompressed(root, file(type));
			} catch (IOException e) {
				throw new UncheckedIOException("Cannot write " + file(type), e);
			}
			value.setDirty(false);
		});
	}
}
