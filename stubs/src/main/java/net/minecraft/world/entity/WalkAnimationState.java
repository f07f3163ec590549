// Stand-in for Minecraft's WalkAnimationState: the limb swing of a walking entity.
package net.minecraft.world.entity;

public class WalkAnimationState {
	private float speed;
	private float position;

	/** Eases the swing speed towards {@code target} and advances the swing by it. */
	public void update(float target, float lerp, float scale) {
		speed += (Math.min(target, 1.0F) - speed) * lerp;
		position += speed * scale;
	}
}
