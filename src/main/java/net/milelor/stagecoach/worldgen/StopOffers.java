package net.milelor.stagecoach.worldgen;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntUnaryOperator;

/**
 * The pure part of {@link StructureInjections}: where a piece's generated stops go.
 *
 * <p>Kept apart from the registry and the loader so it can be read without either.</p>
 */
public final class StopOffers {
	private StopOffers() {
	}

	/**
	 * Orders a piece's stops into the vanilla pool's own list.
	 *
	 * <p>Guaranteed stops lead, but only while the structure has none yet. Nothing is added once
	 * {@code max} stops are placed.</p>
	 *
	 * <p>Weighted stops are inserted at random positions among the vanilla pieces rather than
	 * appended.</p>
	 */
	public static <T> List<T> order(List<T> shuffled, List<T> guaranteed, List<T> weighted,
									int placed, int max, IntUnaryOperator bound) {
		if (placed >= max || (guaranteed.isEmpty() && weighted.isEmpty())) {
			return shuffled;
		}
		List<T> out = new ArrayList<>(shuffled.size() + guaranteed.size() + weighted.size());
		if (placed == 0) {
			out.addAll(guaranteed);
		}
		int head = out.size();
		out.addAll(shuffled);
		for (T piece : weighted) {
			out.add(head + bound.applyAsInt(out.size() - head + 1), piece);
		}
		return out;
	}

	/**
	 * A multiple of the pool's own total weight, capped at 100,000,000.
	 *
	 * <p>{@code ordinal} orders the guaranteed stops among themselves: earlier ones weigh more, so the
	 * first one written leads.</p>
	 */
	public static int guaranteedWeight(int poolTotal, int ordinal, int count) {
		long weight = (long) Math.max(1, poolTotal) * 1000 * (count - ordinal);
		return (int) Math.min(weight, 100_000_000L);
	}
}
