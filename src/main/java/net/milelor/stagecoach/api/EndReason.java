package net.milelor.stagecoach.api;

/**
 * Why a journey ended, reported on the journey-ended events.
 */
public enum EndReason {
    COMPLETED,
    CANCELLED,
    DISCONNECTED,
    SERVER_STOPPED,
    /** Cancelled by an addon or an operator. */
    ADMIN,
    DESTINATION_GONE,
    /** The player's game mode changed during the journey. */
    GAME_MODE_CHANGED,
    /** The player died during the journey. */
    DIED,
    /** The journey was recovered after an interruption. */
    RECOVERED
}
