// Stand-in for Jade's IServerDataProvider: fills the tag the server sends for a looked-at object.
package snownee.jade.api;

import net.minecraft.nbt.CompoundTag;

public interface IServerDataProvider<T> {
	void appendServerData(CompoundTag data, T accessor);
}
