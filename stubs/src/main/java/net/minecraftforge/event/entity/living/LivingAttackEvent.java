// Stand-in for Forge's LivingAttackEvent: an entity is about to be hurt.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.bus.EventBus;

/**
 * Not cancellable here, unlike Forge's, whose cancelling stops the damage.
 */
public final class LivingAttackEvent {
	public static final EventBus<LivingAttackEvent> BUS = EventBus.create(LivingAttackEvent.class);
	private final LivingEntity entity;
	private final DamageSource source;

	public LivingAttackEvent(LivingEntity entity, DamageSource source) {
		this.entity = entity;
		this.source = source;
	}

	public LivingEntity getEntity() {
		return entity;
	}

	public DamageSource getSource() {
		return source;
	}
}
