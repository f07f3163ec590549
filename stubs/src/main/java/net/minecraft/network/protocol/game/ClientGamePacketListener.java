// Stand-in for Minecraft's ClientGamePacketListener: the client side of the game connection (the packets' target type).
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
