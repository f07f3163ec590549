/*
 * Mirrors the player's known stagecoach stops onto the JourneyMap map as coloured waypoints.
 * initialize keeps the client API and listens for mapping events. When mapping starts, it pushes
 * Waypoints.known() through show. Any other caller can call show later to refresh the set. show
 * always throws away the old group and rebuilds it.
 */
package net.milelor.stagecoach.compat.journeymap;

import java.util.List;

import journeymap.api.v2.client.IClientAPI;
import journeymap.api.v2.client.IClientPlugin;
import journeymap.api.v2.client.event.MappingEvent;
import journeymap.api.v2.common.JourneyMapPlugin;
import journeymap.api.v2.common.event.ClientEventRegistry;
import journeymap.api.v2.common.waypoint.Waypoint;
import journeymap.api.v2.common.waypoint.WaypointFactory;
import journeymap.api.v2.common.waypoint.WaypointGroup;

import net.milelor.stagecoach.compat.Waypoints;
import net.milelor.stagecoach.net.Packets;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;

/**
 * The JourneyMap plugin: shows the player's known stops as waypoints of a
 * group it owns. The group is only filled while mapping is active.
 */
@JourneyMapPlugin(apiVersion = "2.0.0")
public class StagecoachJourneyMap implements IClientPlugin {

    private static final int COLOUR = 0xD9A441;

    /**
     * Static state is shared by the event listener and show. show does nothing until initialize
     * has stored the API and mapping has started.
     */
    private static IClientAPI api;
    private static boolean mapping;

    @Override
    public String getModId() {
        return "stagecoach";
    }

    @Override
    public void initialize(IClientAPI clientApi) {
        api = clientApi;
        ClientEventRegistry.MAPPING_EVENT.subscribe("stagecoach", event -> {
            // Any stage other than MAPPING_STARTED clears the flag, so later show calls are
            // ignored until mapping starts again.
            mapping = event.getStage() == MappingEvent.Stage.MAPPING_STARTED;
            if (mapping) {
                show(Waypoints.known());
            }
        });
    }

    /** Replace the group's waypoints with the given stops (only while mapping). */
    public static void show(List<Packets.KnownStop> stops) {
        if (api == null || !mapping) {
            return;
        }
        // "all groups owned by this mod"
        api.removeWaypointGroups("stagecoach", true);
        // With an empty list the old group has still been removed, so the map ends up showing no
        // stop waypoints.
        if (stops.isEmpty()) {
            return;
        }
        WaypointGroup group = WaypointFactory.createWaypointGroup("stagecoach", "Stagecoach");
        group.setPersistent(false);
        group.setColor(COLOUR);
        api.addWaypointGroup(group);
        for (Packets.KnownStop s : stops) {
            // Each waypoint sits one block above the stop's position, in the dimension key built
            // from the stop's dimension id.
            Waypoint w = WaypointFactory.createWaypoint(
                    "stagecoach", s.pos().above(), s.name(),
                    ResourceKey.create(Registries.DIMENSION, s.dimension()), false);
            w.setColor(COLOUR);
            group.addWaypoint(w);
            // The waypoint is added both to the group and to the API.
            api.addWaypoint("stagecoach", w);
        }
    }
}
