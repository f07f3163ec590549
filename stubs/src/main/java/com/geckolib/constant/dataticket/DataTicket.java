// Stand-in for GeckoLib's DataTicket: a typed key for the extra data a render state carries.
package com.geckolib.constant.dataticket;

public record DataTicket<D>(String id, Class<D> type) {
	public static <D> DataTicket<D> create(String id, Class<D> type) {
		return new DataTicket<>(id, type);
	}
}
