// Stand-in for Minecraft's NbtIo: writes and reads a compound as gzip'ed binary (its own format, see writeTag).
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class NbtIo {
	private static final int MAX_DEPTH = 512;

	private NbtIo() {
	}

	public static void writeCompressed(CompoundTag tag, Path path) throws IOException {
		try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(Files.newOutputStream(path))))) {
			write(tag, out);
		}
	}

	public static CompoundTag readCompressed(Path path, NbtAccounter accounter) throws IOException {
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(Files.newInputStream(path))))) {
			return read(in, accounter);
		}
	}

	public static void write(CompoundTag tag, DataOutput out) throws IOException {
		out.writeByte(tag.getId());
		writePayload(tag, out);
	}

	public static CompoundTag read(DataInput in, NbtAccounter accounter) throws IOException {
		if (readTag(in, accounter, 0) instanceof CompoundTag c) {
			return c;
		}
		throw new IOException("Root tag must be a compound");
	}

	// Each tag: its id byte, then its payload. Strings: int length + UTF-8 bytes; lists: int count + tags;
	// compounds: int count + (string name, tag) entries.
	private static void writePayload(Tag tag, DataOutput out) throws IOException {
		// Unlike Minecraft's NBT, strings here carry an int length and plain UTF-8 rather than a
		// short length and modified UTF-8, each list element repeats its own id, compounds give a
		// count instead of ending with an end tag, and the root has no name, so neither format can
		// read the other's files.
		if (tag instanceof ByteTag b) {
			out.writeByte(b.value());
		} else if (tag instanceof IntTag i) {
			out.writeInt(i.value());
		} else if (tag instanceof LongTag l) {
			out.writeLong(l.value());
		} else if (tag instanceof FloatTag f) {
			out.writeFloat(f.value());
		} else if (tag instanceof DoubleTag d) {
			out.writeDouble(d.value());
		} else if (tag instanceof StringTag s) {
			writeString(s.value(), out);
		} else if (tag instanceof ListTag list) {
			out.writeInt(list.size());
			for (Tag e : list) {
				out.writeByte(e.getId());
				writePayload(e, out);
			}
		} else if (tag instanceof CompoundTag c) {
			out.writeInt(c.size());
			for (String key : c.keySet()) {
				writeString(key, out);
				Tag e = c.get(key);
				out.writeByte(e.getId());
				writePayload(e, out);
			}
		}
	}

	private static Tag readTag(DataInput in, NbtAccounter accounter, int depth) throws IOException {
		if (depth > MAX_DEPTH) {
			throw new IOException("NBT nested deeper than " + MAX_DEPTH);
		}
		byte id = in.readByte();
		accounter.accountBytes(8);
		switch (id) {
			case Tag.TAG_END:
				return EndTag.INSTANCE;
			case Tag.TAG_BYTE:
				return ByteTag.valueOf(in.readByte());
			case Tag.TAG_INT:
				return IntTag.valueOf(in.readInt());
			case Tag.TAG_LONG:
				return LongTag.valueOf(in.readLong());
			case Tag.TAG_FLOAT:
				return FloatTag.valueOf(in.readFloat());
			case Tag.TAG_DOUBLE:
				return DoubleTag.valueOf(in.readDouble());
			case Tag.TAG_STRING:
				return StringTag.valueOf(readString(in, accounter));
			case Tag.TAG_LIST: {
				int n = readCount(in);
				ListTag list = new ListTag();
				for (int i = 0; i < n; i++) {
					list.add(readTag(in, accounter, depth + 1));
				}
				return list;
			}
			case Tag.TAG_COMPOUND: {
				int n = readCount(in);
				CompoundTag compound = new CompoundTag();
				for (int i = 0; i < n; i++) {
					String key = readString(in, accounter);
					compound.put(key, readTag(in, accounter, depth + 1));
				}
				return compound;
			}
			// Only these ids are read; Minecraft's NBT also has short tags and byte, int and long
			// array tags.
			default:
				throw new IOException("Unknown NBT tag id " + id);
		}
	}

	private static void writeString(String s, DataOutput out) throws IOException {
		byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
		out.writeInt(bytes.length);
		out.write(bytes);
	}

	private static String readString(DataInput in, NbtAccounter accounter) throws IOException {
		int n = readCount(in);
		accounter.accountBytes(n);
		byte[] bytes = new byte[n];
		in.readFully(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}

	private static int readCount(DataInput in) throws IOException {
		int n = in.readInt();
		if (n < 0) {
			throw new IOException("Negative NBT length " + n);
		}
		return n;
	}
}
