// Stand-in for Minecraft's CriterionTrigger: a trigger advancements listen to, with its conditions' codec.
package net.minecraft.advancements;

import com.mojang.serialization.Codec;

import net.minecraft.server.PlayerAdvancements;

public interface CriterionTrigger<T> {
	Codec<T> codec();

	void addPlayerListener(PlayerAdvancements advancements, Listener<T> listener);

	void removePlayerListeners(PlayerAdvancements advancements);

	/** One advancement criterion waiting on this trigger. */
	record Listener<T>(T trigger, AdvancementHolder advancement, String criterion) {
		public void run(PlayerAdvancements advancements) {
			advancements.award(advancement, criterion);
		}
	}
}
