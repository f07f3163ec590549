// Stand-in for Minecraft's StructureTemplatePool: weighted elements a jigsaw draws its pieces from.
package net.minecraft.world.level.levelgen.structure.pools;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.util.RandomSource;

public class StructureTemplatePool {
	/** Each element repeated by its weight. */
	private final List<StructurePoolElement> templates = new ArrayList<>();

	public StructureTemplatePool(List<Pair<StructurePoolElement, Integer>> elements) {
		for (Pair<StructurePoolElement, Integer> entry : elements) {
			for (int i = 0; i < entry.getSecond(); i++) {
				templates.add(entry.getFirst());
			}
		}
	}

	/** The weighted elements in a random order; a jigsaw tries them in this order. */
	public List<StructurePoolElement> getShuffledTemplates(RandomSource random) {
		List<StructurePoolElement> shuffled = new ArrayList<>(templates);
		for (int i = shuffled.size() - 1; i > 0; i--) {
			Collections.swap(shuffled, i, random.nextInt(i + 1));
		}
		return shuffled;
	}

	public enum Projection {
		TERRAIN_MATCHING, RIGID
	}
}
