// Stand-in for Minecraft's NativeImage: reads a PNG's header for its size (the pixels are never drawn).
package com.mojang.blaze3d.platform;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class NativeImage implements AutoCloseable {
	private final int width;
	private final int height;

	private NativeImage(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/** The PNG signature, then the IHDR chunk's width and height. */
	public static NativeImage read(InputStream in) throws IOException {
		DataInputStream data = new DataInputStream(in);
		long signature = data.readLong();
		data.readInt();
		if (signature != 0x89504E470D0A1A0AL || data.readInt() != 0x49484452) throw new IOException("not a PNG image");
		return new NativeImage(data.readInt(), data.readInt());
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	@Override
	public void close() {
	}
}
