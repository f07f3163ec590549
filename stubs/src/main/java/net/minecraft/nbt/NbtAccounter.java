// Stand-in for Minecraft's NbtAccounter: counts the bytes read from an NBT stream against a quota.
package net.minecraft.nbt;

/**
 * Counts bytes only; the game's NbtAccounter also limits nesting depth.
 */
public final class NbtAccounter {
	private final long quota;
	private long used;

	private NbtAccounter(long quota) {
		this.quota = quota;
	}

	public static NbtAccounter unlimitedHeap() {
		return new NbtAccounter(Long.MAX_VALUE);
	}

	public void accountBytes(long bytes) {
		used += bytes;
		if (used > quota) {
			throw new IllegalStateException("Tried to read NBT tag that was too big; tried to allocate: " + used + " bytes where max allowed: " + quota);
		}
	}
}
