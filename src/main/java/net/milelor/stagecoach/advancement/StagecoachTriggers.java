/*
 * Holds the mod's five criteria and four custom stat ids, which StagecoachRegistry registers from
 * the CRITERIA and STATS arrays, and offers one entry point per game event. Each entry point
 * awards its matching stats, where it has any, and fires its criterion with a
 * TriggerConditions.Fired. That Fired fills only the fields the event uses; the rest get empty
 * strings, -1L for the id, zeros and false.
 */
package net.milelor.stagecoach.advancement;

import net.milelor.stagecoach.Stagecoach;
import net.milelor.stagecoach.data.TriggerConditions;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;

/**
 * Advancement triggers and custom stats for the mod.
 */
public final class StagecoachTriggers {
	private StagecoachTriggers() {}

	public static final StagecoachCriterion COACH_PLACED = new StagecoachCriterion("coach_placed");
	public static final StagecoachCriterion STOP_DISCOVERED = new StagecoachCriterion("stop_discovered");
	public static final StagecoachCriterion JOURNEY_STARTED = new StagecoachCriterion("journey_started");
	public static final StagecoachCriterion JOURNEY_COMPLETED = new StagecoachCriterion("journey_completed");
	public static final StagecoachCriterion JOURNEY_CANCELLED = new StagecoachCriterion("journey_cancelled");

	public static final Identifier JOURNEYS_COMPLETED = Stagecoach.id("journeys_completed");
	public static final Identifier BLOCKS_TRAVELLED = Stagecoach.id("blocks_travelled");
	public static final Identifier STOPS_DISCOVERED = Stagecoach.id("stops_discovered");
	public static final Identifier COACHES_PLACED = Stagecoach.id("coaches_placed");

	/** Registered as custom stats. */
	public static final Identifier[] STATS = { JOURNEYS_COMPLETED, BLOCKS_TRAVELLED, STOPS_DISCOVERED, COACHES_PLACED };

	/** Registered as trigger types. All share {@link StagecoachCriterion}. */
	public static final StagecoachCriterion[] CRITERIA = {
			COACH_PLACED, STOP_DISCOVERED, JOURNEY_STARTED, JOURNEY_COMPLETED, JOURNEY_CANCELLED
	};

	/**
	 * Adds one to the placed-coaches stat, then fires with only the wood name and the dimension
	 * set.
	 */
	public static void coachPlaced(ServerPlayer player, String wood, String dimension) {
		player.awardStat(COACHES_PLACED, 1);
		COACH_PLACED.trigger(player, new TriggerConditions.Fired(wood, dimension, "", -1L, 0, "", "", 0, 0, false, 0));
	}

	/**
	 * Counts one discovery per call, so calling this twice for the same stop counts it twice; the
	 * name, id and total go in the third to fifth slots of Fired.
	 */
	public static void stopDiscovered(ServerPlayer player, String name, long id, int total, String dimension) {
		player.awardStat(STOPS_DISCOVERED, 1);
		STOP_DISCOVERED.trigger(player, new TriggerConditions.Fired("", dimension, name, id, total, "", "", 0, 0, false, 0));
	}

	/**
	 * Awards no stat, since only completed journeys are counted; cost is set only here and is 0 in
	 * every other event.
	 */
	public static void journeyStarted(ServerPlayer player, String from, String to, int distance, int cost,
			boolean crossDimension) {
		JOURNEY_STARTED.trigger(player, new TriggerConditions.Fired(
				"", "", "", -1L, 0, from, to, distance, cost, crossDimension, 0));
	}

	public static void journeyCompleted(ServerPlayer player, String from, String to, int distance,
			boolean crossDimension) {
		player.awardStat(JOURNEYS_COMPLETED, 1);
		// Blocks travelled grows by the journey's distance, for example by 300 for a 300-block
		// trip.
		player.awardStat(BLOCKS_TRAVELLED, distance);
		// Read after both awards, so the total includes this journey: a player who had 4 completed
		// journeys gets 5 here, passed as the last field of Fired.
		int total = player.getStats().getValue(Stats.CUSTOM.get(JOURNEYS_COMPLETED));
		JOURNEY_COMPLETED.trigger(player, new TriggerConditions.Fired(
				"", "", "", -1L, 0, from, to, distance, 0, crossDimension, total));
	}

	/**
	 * A cancellation carries only the destination and awards no stat.
	 */
	public static void journeyCancelled(ServerPlayer player, String to) {
		JOURNEY_CANCELLED.trigger(player, new TriggerConditions.Fired("", "", "", -1L, 0, "", to, 0, 0, false, 0));
	}
}
