// Stand-in for Minecraft's AdvancementProgress: which criteria of an advancement a player has met.
package net.minecraft.advancements;

import java.util.HashSet;
import java.util.Set;

public class AdvancementProgress {
	private final Set<String> required;
	private final Set<String> done = new HashSet<>();

	public AdvancementProgress(Set<String> required) {
		this.required = required;
	}

	public boolean grantProgress(String criterion) {
		return required.contains(criterion) && done.add(criterion);
	}

	public boolean isDone() {
		return !required.isEmpty() && done.containsAll(required);
	}
}
