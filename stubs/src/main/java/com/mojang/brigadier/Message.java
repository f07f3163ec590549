// Stand-in for Brigadier's Message: text shown for a command error or tooltip.
package com.mojang.brigadier;

public interface Message {
	String getString();
}
