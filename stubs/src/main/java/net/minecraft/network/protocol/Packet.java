// Stand-in for Minecraft's Packet: a message sent over a connection to the other side's listener (T).
package net.minecraft.network.protocol;

public interface Packet<T> {
}
