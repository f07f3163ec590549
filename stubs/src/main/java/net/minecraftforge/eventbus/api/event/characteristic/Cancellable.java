// Stand-in for Forge EventBus's Cancellable: marks an event a listener may cancel on its CancellableEventBus.
package net.minecraftforge.eventbus.api.event.characteristic;

public interface Cancellable {
}
