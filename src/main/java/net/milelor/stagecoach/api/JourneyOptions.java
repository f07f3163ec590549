package net.milelor.stagecoach.api;

/**
 * Journey variations. {@link #NORMAL} has every flag {@code false}: the
 * normal player flow.
 *
 * @param free              don't charge for this journey
 * @param instant           complete the journey on the spot (no travel time)
 * @param ignoreRange       skip the maximum-distance check
 * @param ignoreDiscovery   allow undiscovered destinations
 * @param ignoreCombatLock  allow travel while in combat
 */
public record JourneyOptions(
        boolean free,
        boolean instant,
        boolean ignoreRange,
        boolean ignoreDiscovery,
        boolean ignoreCombatLock
) {

    /** The normal player flow: every restriction applies. */
    public static final JourneyOptions NORMAL =
            new JourneyOptions(false, false, false, false, false);
}
