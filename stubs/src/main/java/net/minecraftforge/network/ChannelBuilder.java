// Stand-in for Forge's ChannelBuilder: names a channel and builds its SimpleChannel.
package net.minecraftforge.network;

import net.minecraft.resources.Identifier;

public final class ChannelBuilder {
	private final Identifier name;

	private ChannelBuilder(Identifier name) {
		this.name = name;
	}

	public static ChannelBuilder named(Identifier name) {
		return new ChannelBuilder(name);
	}

	/** Both ends run the same build in-process, so the versions always match. */
	public ChannelBuilder networkProtocolVersion(int version) {
		return this;
	}

	public SimpleChannel simpleChannel() {
		return new SimpleChannel(name);
	}
}
