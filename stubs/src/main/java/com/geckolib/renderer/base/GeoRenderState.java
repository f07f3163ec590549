// Stand-in for GeckoLib's GeoRenderState: a render state that carries GeckoLib data by ticket.
package com.geckolib.renderer.base;

import com.geckolib.constant.dataticket.DataTicket;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public interface GeoRenderState {
	Map<DataTicket<?>, Object> getDataMap();

	default <D> void addGeckolibData(DataTicket<D> ticket, @Nullable D data) {
		getDataMap().put(ticket, data);
	}

	default <D> D getOrDefaultGeckolibData(DataTicket<D> ticket, D fallback) {
		Object data = getDataMap().get(ticket);
		return data == null ? fallback : ticket.type().cast(data);
	}

	/** The plain state item renderers use. */
	class Impl implements GeoRenderState {
		private final Map<DataTicket<?>, Object> data = new HashMap<>();

		@Override
		public Map<DataTicket<?>, Object> getDataMap() {
			return data;
		}
	}
}
