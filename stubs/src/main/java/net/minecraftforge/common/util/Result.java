// Stand-in for Forge's Result: an event's outcome, DENY to refuse what it asks.
package net.minecraftforge.common.util;

public enum Result {
	DENY, DEFAULT, ALLOW
}
