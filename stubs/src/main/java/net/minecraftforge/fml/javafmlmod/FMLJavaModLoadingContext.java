// Stand-in for Forge FML's FMLJavaModLoadingContext: what a mod's constructor gets, its mod bus group and its extension points.
package net.minecraftforge.fml.javafmlmod;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraftforge.eventbus.api.bus.BusGroup;

public class FMLJavaModLoadingContext {
	private final BusGroup modBusGroup;
	private final Map<Class<?>, Supplier<?>> extensions = new ConcurrentHashMap<>();

	public FMLJavaModLoadingContext(String modId) {
		this.modBusGroup = BusGroup.create("modbus-" + modId);
	}

	public BusGroup getModBusGroup() {
		return modBusGroup;
	}

	public <T> void registerExtensionPoint(Class<T> point, Supplier<T> extension) {
		extensions.put(point, extension);
	}

	/** The extension a mod registered for a point (Forge reads the config screen factory this way). */
	public <T> Optional<T> getCustomExtension(Class<T> point) {
		return Optional.ofNullable(extensions.get(point)).map(s -> point.cast(s.get()));
	}
}
