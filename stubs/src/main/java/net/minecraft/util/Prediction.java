// Stand-in for Minecraft's Prediction: which side predicts an action (the mod drops items server-only).
package net.minecraft.util;

public enum Prediction {
	SERVER_ONLY
}
