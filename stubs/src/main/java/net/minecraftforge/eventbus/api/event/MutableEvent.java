// Stand-in for Forge EventBus's MutableEvent: the base class of events with changeable fields.
package net.minecraftforge.eventbus.api.event;

public abstract class MutableEvent {
}
