package net.milelor.stagecoach.worldgen;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.milelor.stagecoach.Stagecoach;
import net.milelor.stagecoach.StagecoachWood;
import net.milelor.stagecoach.config.StagecoachConfig;
import net.milelor.stagecoach.data.Injection;
import net.milelor.stagecoach.data.StagecoachData;
import net.milelor.stagecoach.data.Theme;
import net.milelor.stagecoach.platform.Platform;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.structure.PoolElementStructurePiece;
import net.minecraft.world.level.levelgen.structure.pools.EmptyPoolElement;
import net.minecraft.world.level.levelgen.structure.pools.StructurePoolElement;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorList;

import org.jetbrains.annotations.Nullable;

/**
 * Adds the coach stop to structures that are built from jigsaw template pools.
 *
 * <p>The target pools come from the injection data, so one injection can reach several structures
 * at once.</p>
 *
 * <p>This works by rewriting a {@link StructureTemplatePool}'s shuffled list, or a weighted candidate
 * list, when it is handed out during assembly.</p>
 */
public final class StructureInjections {
	private StructureInjections() {
	}

	/**
	 * The stops a pool is offered: guaranteed ones, and weighted ones repeated by their weight.
	 */
	private record Offer(List<StructurePoolElement> guaranteed, List<StructurePoolElement> weighted) {
	}

	/**
	 * Everything a lookup needs, swapped whole so a reader never mixes two reloads.
	 */
	private record Snapshot(Map<StructureTemplatePool, Offer> byPool,
							Map<Identifier, Offer> byId,
							Map<StructurePoolElement, Offer> byElement,
							Set<StructurePoolElement> pieces) {
	}

	private static final Snapshot EMPTY = new Snapshot(Map.of(), Map.of(), Map.of(), Set.of());

	/**
	 * This is volatile because assembly threads read it without locking. Writers are synchronized,
	 * and they only ever assign a whole snapshot.
	 */
	private static volatile Snapshot now = EMPTY;

	/**
	 * The pieces placed so far in the structure being assembled on this thread.
	 */
	private static final ThreadLocal<List<?>> ASSEMBLING = new ThreadLocal<>();

	/**
	 * An injection is skipped when it is disabled in config, when a required mod isn't loaded,
	 * when its theme is unknown, or when its copies round to zero or below.
	 */
	public static synchronized void apply(MinecraftServer server) {
		now = EMPTY; // cleared first, so a reload with generation off leaves nothing behind
		StagecoachConfig cfg = StagecoachConfig.get();
		if (!cfg.naturalGeneration) {
			return;
		}
		Registry<StructureTemplatePool> pools = server.registryAccess().lookupOrThrow(Registries.TEMPLATE_POOL);
		// Pools and elements are keyed by instance, not by equals.
		Map<StructureTemplatePool, Offer> byPool = new IdentityHashMap<>();
		Map<Identifier, Offer> byId = new HashMap<>();
		Set<StructurePoolElement> pieces = Collections.newSetFromMap(new IdentityHashMap<>());
		for (Map.Entry<String, Injection> e : StagecoachData.get().injections().entrySet()) {
			Injection injection = e.getValue();
			if (cfg.disabledInjections.contains(e.getKey()) || !allLoaded(injection.requiresMods())) {
				continue;
			}
			Theme theme = StagecoachData.theme(injection.theme());
			if (theme == null) {
				Stagecoach.LOGGER.warn("Stagecoach injection {}: there is no theme {}", e.getKey(), injection.theme());
				continue;
			}
			String wood = injection.wood();
			if (wood != null && StagecoachWood.byId(wood) == null) {
				Stagecoach.LOGGER.warn("Stagecoach injection {}: '{}' is not a stagecoach wood, the theme's is used", e.getKey(), wood);
				wood = null;
			}
			// A guaranteed injection always gets one copy, whatever the multiplier. Otherwise,
			// weight 3 × multiplier 0.5 = 1.5 rounds to 2 copies, and weight 1 × 0.4 = 0.4 rounds
			// to 0, which drops the injection.
			int copies = injection.guaranteed() ? 1
					: (int) Math.round(injection.weight() * cfg.generationWeightMultiplier);
			if (copies <= 0) {
				continue;
			}
			List<StructurePoolElement> elements = new ArrayList<>();
			for (String piece : injection.pieces()) {
				// The elements are built once per injection and shared by all its target pools.
				// That way the pieces set and the stop count see the very same instances.
				elements.add(element(piece, injection, theme, wood));
			}
			pieces.addAll(elements);
			for (String poolId : injection.targetPools()) {
				Identifier id = Identifier.tryParse(poolId);
				StructureTemplatePool pool = id == null ? null : pools.getValue(id);
				// An unknown pool id is skipped with only a debug line.
				if (pool == null) {
					Stagecoach.LOGGER.debug("Stagecoach injection {}: there is no template pool {}", e.getKey(), poolId);
					continue;
				}
				// Injections aimed at the same pool share one offer and append to it.
				Offer offer = byPool.computeIfAbsent(pool, p -> new Offer(new ArrayList<>(), new ArrayList<>()));
				byId.put(id, offer);
				if (injection.guaranteed()) {
					offer.guaranteed().addAll(elements);
				} else for (int i = 0; i < copies; i++) {
					offer.weighted().addAll(elements);
				}
			}
		}
		// Every element of a target pool leads to that pool's offer, so a weighted pick can find the
		// offer from its candidates alone.
		Map<StructurePoolElement, Offer> byElement = new IdentityHashMap<>();
		// Only which elements the pool holds matters here, not their order, so a fixed seed is
		// used.
		RandomSource random = RandomSource.create(0);
		for (Map.Entry<StructureTemplatePool, Offer> e : byPool.entrySet()) {
			for (StructurePoolElement element : e.getKey().getShuffledTemplates(random)) {
				// The empty element is a single shared instance. Mapping it would send a pick from
				// any pool to one arbitrary offer.
				if (element != EmptyPoolElement.INSTANCE) {
					// An element shared by several target pools keeps the first offer seen here.
					byElement.putIfAbsent(element, e.getValue());
				}
			}
		}
		// One snapshot, published at once.
		now = new Snapshot(byPool, byId, byElement, pieces);
		if (!byPool.isEmpty()) {
			Stagecoach.LOGGER.info("Stagecoach offers its coach stop to {} structure template pools", byPool.size());
		}
	}

	/**
	 * Switches what is being assembled on this thread.
	 *
	 * @param placed the pieces being assembled, or {@code null} to clear.
	 */
	public static void assembling(@Nullable List<?> placed) {
		if (placed == null) {
			// remove() drops this thread's entry instead of keeping a null.
			ASSEMBLING.remove();
		} else {
			ASSEMBLING.set(placed);
		}
	}

	/**
	 * Inserts every stop granted to this pool into a shuffled order, while a structure is being
	 * assembled on this thread.
	 */
	public static List<StructurePoolElement> offer(StructureTemplatePool pool, List<StructurePoolElement> shuffled, RandomSource random) {
		Snapshot snapshot = now;
		Offer offer = snapshot.byPool().get(pool);
		// Outside assembly the shuffled list comes back unchanged. The thread-local is read only
		// for pools that have an offer.
		List<?> placed = offer == null ? null : ASSEMBLING.get(); // null unless a structure is being assembled
		return placed == null ? shuffled : order(offer, shuffled, placed, snapshot.pieces(), random);
	}

	/**
	 * The same, for a caller that knows the pool only by id and passes the placed pieces itself.
	 */
	public static List<StructurePoolElement> offer(Identifier poolId, List<StructurePoolElement> shuffled,
												   List<?> placed, RandomSource random) {
		Snapshot snapshot = now;
		Offer offer = snapshot.byId().get(poolId);
		return offer == null ? shuffled : order(offer, shuffled, placed, snapshot.pieces(), random);
	}

	/**
	 * Feeds a weighted pick: the offer is found through the candidates' elements.
	 *
	 * <p>While no stop is placed yet, the guaranteed stops lead with weights far above the candidates'
	 * total; weighted stops are added with weight 1.</p>
	 */
	public static List<Pair<StructurePoolElement, Integer>> offerWeighted(List<Pair<StructurePoolElement, Integer>> candidates, List<?> placed) {
		Snapshot snapshot = now;
		Offer offer = null;
		for (Pair<StructurePoolElement, Integer> candidate : candidates) {
			offer = snapshot.byElement().get(candidate.getFirst());
			if (offer != null) {
				break;
			}
		}
		if (offer == null) {
			return candidates;
		}
		// Once the structure holds the configured maximum of stops, nothing more is offered.
		int stops = stops(placed, snapshot.pieces());
		if (stops >= StagecoachConfig.get().maxGeneratedStopsPerStructure) {
			return candidates;
		}
		// The sum of the candidates' own weights, which guaranteedWeight scales against.
		int total = 0;
		for (Pair<StructurePoolElement, Integer> candidate : candidates) {
			total += candidate.getSecond();
		}
		List<Pair<StructurePoolElement, Integer>> out = new ArrayList<>(candidates.size()
				+ offer.guaranteed().size() + offer.weighted().size());
		// Guaranteed stops are offered only until the first stop is placed.
		if (stops == 0) {
			for (int i = 0; i < offer.guaranteed().size(); i++) {
				out.add(Pair.of(offer.guaranteed().get(i),
						StopOffers.guaranteedWeight(total, i, offer.guaranteed().size())));
			}
		}
		out.addAll(candidates);
		for (StructurePoolElement element : offer.weighted()) {
			// Weight 1 each, so the repeated copies act as the injection's weight.
			out.add(Pair.of(element, 1));
		}
		return out;
	}

	/**
	 * Whether this element is one of the injected stop pieces.
	 */
	public static boolean isStopPiece(StructurePoolElement element) {
		return now.pieces().contains(element);
	}

	private static List<StructurePoolElement> order(Offer offer, List<StructurePoolElement> shuffled,
													List<?> placed, Set<StructurePoolElement> pieces, RandomSource random) {
		return StopOffers.order(shuffled, offer.guaranteed(), offer.weighted(), stops(placed, pieces),
				StagecoachConfig.get().maxGeneratedStopsPerStructure, random::nextInt);
	}

	private static int stops(List<?> placed, Set<StructurePoolElement> pieces) {
		int stops = 0;
		for (Object piece : placed) {
			// Only instances from the current snapshot count, so pieces built before a reload are
			// not counted.
			if (piece instanceof PoolElementStructurePiece p && pieces.contains(p.getElement())) {
				stops++;
			}
		}
		return stops;
	}

	private static StructurePoolElement element(String piece, Injection injection, Theme theme, @Nullable String wood) {
		// An explicit wood also serves as the palette. Otherwise the theme's decor palette is
		// used, and empty leaves the oak as it is.
		String palette = wood != null ? wood : theme.decorPalette() == null ? "" : theme.decorPalette();
		StructureProcessorList processors = new StructureProcessorList(
				List.of(new CoachStopProcessor(injection.theme(), palette, wood == null ? "" : wood)));
		StructureTemplatePool.Projection projection = injection.projection().equals("terrain_matching")
				? StructureTemplatePool.Projection.TERRAIN_MATCHING
				: StructureTemplatePool.Projection.RIGID; // anything else is rigid
		return StructurePoolElement.single(piece, Holder.direct(processors)).apply(projection);
	}

	private static boolean allLoaded(List<String> mods) {
		for (String mod : mods) {
			if (!Platform.get().isModLoaded(mod)) {
				return false;
			}
		}
		return true;
	}

	public static synchronized void onServerStopped() {
		now = EMPTY;
	}
}
