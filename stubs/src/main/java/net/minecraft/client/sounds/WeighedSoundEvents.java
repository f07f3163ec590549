// Stand-in for Minecraft's WeighedSoundEvents: the sound files behind one sound event, as sounds.json lists them.
package net.minecraft.client.sounds;

public final class WeighedSoundEvents {
	private final int weight;

	public WeighedSoundEvents(int weight) {
		this.weight = weight;
	}

	/** The summed weight of the event's sounds; 0 when it lists none. */
	public int getWeight() {
		return weight;
	}
}
