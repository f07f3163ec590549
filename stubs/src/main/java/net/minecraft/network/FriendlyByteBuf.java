// Stand-in for Minecraft's FriendlyByteBuf: wraps a netty ByteBuf, adding VarInts, capped UTF strings, positions and ids.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;

/**
 * Minecraft's FriendlyByteBuf extends netty's ByteBuf; this one only wraps it and offers just the
 * methods below.
 */
public class FriendlyByteBuf {
	private static final int MAX_STRING = 32767;

	private final ByteBuf source;

	public FriendlyByteBuf(ByteBuf source) {
		this.source = source;
	}

	public FriendlyByteBuf writeVarInt(int value) {
		while ((value & ~0x7F) != 0) {
			source.writeByte(value & 0x7F | 0x80);
			value >>>= 7;
		}
		source.writeByte(value);
		return this;
	}

	public int readVarInt() {
		int value = 0;
		for (int shift = 0; shift < 35; shift += 7) {
			byte b = source.readByte();
			value |= (b & 0x7F) << shift;
			if ((b & 0x80) == 0) {
				return value;
			}
		}
		throw new IllegalStateException("VarInt too big");
	}

	/** The string as a VarInt byte length and UTF-8 bytes; refused past {@code maxLength} chars. */
	public FriendlyByteBuf writeUtf(String s, int maxLength) {
		if (s.length() > maxLength) {
			// Oversized strings raise IllegalArgumentException here, and bad received lengths
			// raise IllegalStateException, where Minecraft throws netty's EncoderException and
			// DecoderException.
			throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
		}
		byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
		if (bytes.length > maxLength * 3) {
			throw new IllegalArgumentException("String too big (was " + bytes.length + " bytes encoded, max " + maxLength * 3 + ")");
		}
		writeVarInt(bytes.length);
		source.writeBytes(bytes);
		return this;
	}

	public String readUtf(int maxLength) {
		int n = readVarInt();
		if (n < 0 || n > maxLength * 3) {
			throw new IllegalStateException("The received encoded string buffer length is outside 0.." + maxLength * 3 + " (" + n + ")");
		}
		if (n > source.readableBytes()) {
			throw new IllegalStateException("Not enough bytes in buffer, expected " + n + ", but got " + source.readableBytes());
		}
		String s = source.readCharSequence(n, StandardCharsets.UTF_8).toString();
		if (s.length() > maxLength) {
			throw new IllegalStateException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
		}
		return s;
	}

	public FriendlyByteBuf writeBlockPos(BlockPos pos) {
		source.writeLong(pos.asLong());
		return this;
	}

	public BlockPos readBlockPos() {
		return BlockPos.of(source.readLong());
	}

	public FriendlyByteBuf writeIdentifier(Identifier id) {
		return writeUtf(id.toString(), MAX_STRING);
	}

	public Identifier readIdentifier() {
		String s = readUtf(MAX_STRING);
		Identifier id = Identifier.tryParse(s);
		if (id == null) {
			throw new IllegalStateException("Not a valid identifier: " + s);
		}
		return id;
	}

	public FriendlyByteBuf writeByteArray(byte[] bytes) {
		writeVarInt(bytes.length);
		source.writeBytes(bytes);
		return this;
	}

	public byte[] readByteArray(int maxLength) {
		int n = readVarInt();
		if (n < 0 || n > maxLength || n > source.readableBytes()) {
			// Minecraft raises DecoderException here rather than IllegalStateException.
			throw new IllegalStateException("ByteArray with size " + n + " is bigger than allowed " + maxLength);
		}
		byte[] bytes = new byte[n];
		source.readBytes(bytes);
		return bytes;
	}

	// plain netty reads and writes

	public FriendlyByteBuf writeLong(long v) {
		source.writeLong(v);
		return this;
	}

	public long readLong() {
		return source.readLong();
	}

	public FriendlyByteBuf writeInt(int v) {
		source.writeInt(v);
		return this;
	}

	public int readInt() {
		return source.readInt();
	}

	public FriendlyByteBuf writeByte(int v) {
		source.writeByte(v);
		return this;
	}

	public byte readByte() {
		return source.readByte();
	}

	public FriendlyByteBuf writeBoolean(boolean v) {
		source.writeBoolean(v);
		return this;
	}

	public boolean readBoolean() {
		return source.readBoolean();
	}

	public FriendlyByteBuf writeBytes(byte[] bytes) {
		source.writeBytes(bytes);
		return this;
	}

	public FriendlyByteBuf readBytes(byte[] into) {
		source.readBytes(into);
		return this;
	}

	/** Copies bytes from {@code index} without moving the reader index. */
	public FriendlyByteBuf getBytes(int index, byte[] into) {
		source.getBytes(index, into);
		return this;
	}

	public int readableBytes() {
		return source.readableBytes();
	}

	public int readerIndex() {
		return source.readerIndex();
	}
}
