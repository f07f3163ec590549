package net.milelor.stagecoach.api;

/**
 * Why a stop exists.
 */
public enum CreatedBy {
    /** Placed by a player. */
    PLAYER,
    /** Placed by an operator. */
    ADMIN,
    /** Spawned by a generated structure. */
    STRUCTURE
}
