package net.milelor.stagecoach.api;

/**
 * Why {@link StagecoachAPI#startJourney} did (not) start a trip.
 */
public enum JourneyResult {
    /** The journey started. */
    STARTED,
    /** The player does not have enough levels. */
    NOT_ENOUGH_LEVELS,
    /** The player does not have enough items for the fare. */
    NOT_ENOUGH_ITEMS,
    /** The stop is beyond the maximum travel distance. */
    TOO_FAR,
    /** Destination is in another dimension and cross-dimension travel is disabled. */
    CROSS_DIMENSION_DISABLED,
    /** The player is in combat. */
    COMBAT_LOCKED,
    /** The player is on cooldown from a previous journey. */
    COOLDOWN,
    /** The destination is not discovered by the player. */
    NOT_DISCOVERED,
    /** The destination is out of range. */
    OUT_OF_RANGE,
    /** A listener cancelled the pre-start event. */
    CANCELLED_BY_EVENT,
    /** The player already has a journey underway. */
    ALREADY_TRAVELLING,
    /** A rule refused the journey. */
    LOCKED_BY_RULE,
    /** The player has no permission for the destination. */
    NO_PERMISSION,
    /** The journey is not available. */
    UNAVAILABLE;

    public boolean started() {
        return this == STARTED;
    }
}
