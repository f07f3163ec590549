/*
 * Client half of the coach protocol: init registers receivers that decode each server packet on
 * the receiving thread, then defer the screen, sound and config work to the client thread through
 * execute. The static journey and loop fields carry the session state. A JourneyStart sets
 * journey, opens the travel screen and starts the ambient loop, while a JourneyEnd clears both and
 * closes any travel screen. While journey is set, onClientTick reopens the travel screen whenever
 * nothing is shown, and onDisconnect resets journey, the loop, the forced style and waypoints. The
 * last three methods encode client requests into fresh buffers and send them to the server.
 */
package net.milelor.stagecoach.client;

import io.netty.buffer.Unpooled;

import net.milelor.stagecoach.client.scene.Scene;
import net.milelor.stagecoach.client.screen.DestinationScreen;
import net.milelor.stagecoach.client.screen.NamingScreen;
import net.milelor.stagecoach.client.screen.TravelScreen;
import net.milelor.stagecoach.compat.Waypoints;
import net.milelor.stagecoach.config.ClientConfig;
import net.milelor.stagecoach.net.Packets;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;

import org.jetbrains.annotations.Nullable;

/** Client side of the coach protocol. */
public final class ClientNet {

    private ClientNet() {}

    /**
     * Set by JOURNEY_START and cleared by JOURNEY_END or disconnect; the naming and list handlers
     * and the tick hook all branch on it.
     */
    private static @Nullable Packets.JourneyStart journey;
    /**
     * The exact sound instance that is playing, kept so stopLoop can stop it; null when no loop is
     * running.
     */
    private static @Nullable SoundInstance loop;

    /** non-null while travelling */
    public static @Nullable Packets.JourneyStart journey() {
        return journey;
    }

    /** Registers the handlers for server-sent packets. */
    public static void init() {
        ClientPlatform p = ClientPlatform.get();
        p.registerClientReceiver(
                Packets.OPEN_NAMING,
                (client, buf) -> {
                    // The record is decoded here, before execute, so the deferred task captures
                    // only decoded data and not the buffer.
                    Packets.OpenNaming data = Packets.OpenNaming.read(buf);
                    client.execute(() -> {
                        // no naming prompt opens over a running journey
                        if (journey == null) client.gui.setScreen(new NamingScreen(data, null));
                    });
                });
        p.registerClientReceiver(
                Packets.OPEN_LIST,
                (client, buf) -> {
                    Packets.DestinationList data = Packets.DestinationList.read(buf);
                    client.execute(() -> {
                        if (journey == null) client.gui.setScreen(new DestinationScreen(data));
                    });
                });
        p.registerClientReceiver(
                Packets.LIST_MORE,
                (client, buf) -> {
                    Packets.ListMore data = Packets.ListMore.read(buf);
                    client.execute(() -> {
                        // An extra page is dropped if the player has already closed or replaced
                        // the destination list.
                        if (client.gui.screen() instanceof DestinationScreen s) s.append(data);
                    });
                });
        p.registerClientReceiver(
                Packets.JOURNEY_START,
                (client, buf) -> {
                    Packets.JourneyStart data = Packets.JourneyStart.read(buf);
                    client.execute(() -> {
                        // Journey is assigned before the screen opens, so the naming and list
                        // guards and the tick hook see the trip right away.
                        journey = data;
                        TravelScreen screen = new TravelScreen(data);
                        client.gui.setScreen(screen);
                        startLoop(client, screen.scene());
                    });
                });
        p.registerClientReceiver(
                Packets.JOURNEY_END,
                (client, buf) -> {
                    // The one-byte body is read and discarded; only the arrival of the packet
                    // matters.
                    buf.readByte();
                    client.execute(() -> {
                        journey = null;
                        stopLoop(client);
                        // close the travel screen or its abandon prompt once the trip is over
                        if (client.gui.screen() instanceof TravelScreen
                                || client.gui.screen() instanceof TravelScreen.Abandon) {
                            // Since journey is already null, onClientTick will not reopen the
                            // travel screen after this close.
                            client.gui.setScreen(null);
                        }
                    });
                });
        p.registerClientReceiver(
                Packets.SERVER_SETTINGS,
                (client, buf) -> {
                    Packets.ServerSettings s = Packets.ServerSettings.read(buf);
                    client.execute(() -> ClientConfig.setForcedStyle(s.travelStyle()));
                });
        p.registerClientReceiver(
                Packets.STOP_EFFECT,
                (client, buf) -> {
                    Packets.StopEffect fx = Packets.StopEffect.read(buf);
                    client.execute(() -> CoachEffects.play(client, fx));
                });
        p.registerClientReceiver(
                Packets.KNOWN_STOPS,
                (client, buf) -> {
                    Packets.KnownStops s = Packets.KnownStops.read(buf);
                    client.execute(() -> Waypoints.update(s.stops()));
                });
    }

    /** On join: advertise waypoint support so the server streams known stops. */
    public static void onJoin() {
        // The request has an empty body; when waypoint support is absent nothing is sent at all.
        if (Waypoints.available())
            ClientPlatform.get().sendToServer(Packets.WANT_STOPS, new FriendlyByteBuf(Unpooled.buffer()));
    }

    /** Client-tick pump: ticks waypoints and reopens the travel screen while a journey is running. */
    public static void onClientTick(Minecraft client) {
        Waypoints.tick();
        // If the player closes the travel screen while journey is still set, the next tick with a
        // loaded level shows a fresh TravelScreen built from the same JourneyStart. While no level
        // is loaded, nothing is opened.
        if (journey != null && client.level != null && client.gui.screen() == null)
            client.gui.setScreen(new TravelScreen(journey));
    }

    /** On disconnect: clear session state so a rejoin starts clean. */
    public static void onDisconnect() {
        journey = null;
        stopLoop(Minecraft.getInstance());
        // Drops any style the server forced, so the next server's SERVER_SETTINGS decides it
        // again.
        ClientConfig.setForcedStyle("none");
        Waypoints.clear();
    }

    /** Start the ride's looping ambient sound, if the scene has one and road scenes are enabled. */
    private static void startLoop(Minecraft client, Scene scene) {
        // Stopping first means a second JourneyStart replaces the old loop instead of adding
        // another one.
        stopLoop(client);
        if (!ClientConfig.get().roadScene()) return;
        // A missing ambient sound or an id that does not parse both end up as null and skip the
        // loop.
        Identifier id = scene.ambientSound() == null ? null : Identifier.tryParse(scene.ambientSound());
        if (id == null) return;
        WeighedSoundEvents set = client.getSoundManager().getSoundEvent(id);
        if (set == null || set.getWeight() == 0) return; // no playable sound behind the id
        // Volume 0.7, pitch 1.0, looping with no delay, no attenuation and relative at 0,0,0, so
        // the sound plays at a steady level wherever the player stands.
        loop = new SimpleSoundInstance(
                id,
                SoundSource.AMBIENT,
                0.7f,
                1.0f,
                SoundInstance.createUnseededRandom(),
                true,
                0,
                SoundInstance.Attenuation.NONE,
                0,
                0,
                0,
                true);
        client.getSoundManager().play(loop);
    }

    /**
     * Does nothing when no loop is set, which lets start, end and disconnect call it
     * unconditionally.
     */
    private static void stopLoop(Minecraft client) {
        if (loop == null) return;
        client.getSoundManager().stop(loop);
        loop = null;
    }

    /**
     * Encodes through Packets.SetName into a fresh unpooled buffer; the name and fromList flag are
     * passed through as given.
     */
    public static void setName(long coachId, String name, boolean fromList) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        new Packets.SetName(coachId, name, fromList).write(buf);
        ClientPlatform.get().sendToServer(Packets.SET_NAME, buf);
    }

    /**
     * Only asks the server for a trip; journey is set later, when a JOURNEY_START arrives.
     */
    public static void travel(long originId, long destId) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        new Packets.Travel(originId, destId).write(buf);
        ClientPlatform.get().sendToServer(Packets.TRAVEL, buf);
    }

    public static void cancel() {
        // The buffer is empty, so the packet id alone carries the cancel request.
        ClientPlatform.get().sendToServer(Packets.CANCEL, new FriendlyByteBuf(Unpooled.buffer()));
    }
}
