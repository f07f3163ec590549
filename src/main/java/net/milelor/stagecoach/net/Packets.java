/*
 * Defines the wire format for every stagecoach channel: channel identifiers grouped by direction,
 * byte codes for destination status, journey end reasons and stop effects, and one record per
 * payload. Each record's write and read must handle its fields in the same order, because nothing
 * on the wire marks where one field ends and the next begins. Destination entries share one
 * count-prefixed list codec, used by both the opening list packet and its continuation pages.
 * Readers cap every collection count with MAX_ENTRIES or MAX_STOPS, so a huge count in the prefix
 * cannot size an allocation.
 */
package net.milelor.stagecoach.net;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.List;

import net.milelor.stagecoach.Stagecoach;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

/**
 * All Stagecoach network traffic: channel ids, status/end/effect codes and
 * the payload records with their {@link FriendlyByteBuf} codecs.
 */
public final class Packets {

    /**
     * Holds only constants and nested records, so it is never instantiated.
     */
    private Packets() {
    }

    // server -> client
    public static final Identifier OPEN_NAMING = Stagecoach.id("open_naming");
    public static final Identifier OPEN_LIST = Stagecoach.id("open_list");
    public static final Identifier LIST_MORE = Stagecoach.id("list_more");
    public static final Identifier JOURNEY_START = Stagecoach.id("journey_start");
    public static final Identifier JOURNEY_END = Stagecoach.id("journey_end");
    public static final Identifier SERVER_SETTINGS = Stagecoach.id("server_settings");
    public static final Identifier STOP_EFFECT = Stagecoach.id("stop_effect");
    public static final Identifier KNOWN_STOPS = Stagecoach.id("known_stops");

    // client -> server
    public static final Identifier SET_NAME = Stagecoach.id("set_name");
    public static final Identifier TRAVEL = Stagecoach.id("travel");
    public static final Identifier CANCEL = Stagecoach.id("cancel");
    public static final Identifier WANT_STOPS = Stagecoach.id("want_stops");

    /** Every clientbound channel. */
    public static final List<Identifier> TO_CLIENT = List.of(OPEN_NAMING, OPEN_LIST, LIST_MORE,
            JOURNEY_START, JOURNEY_END, SERVER_SETTINGS, STOP_EFFECT, KNOWN_STOPS);

    /** Every serverbound channel. */
    public static final List<Identifier> TO_SERVER = List.of(SET_NAME, TRAVEL, CANCEL,
            WANT_STOPS);

    /**
     * Character limit passed to every writeUtf/readUtf for names and scene strings.
     * FriendlyByteBuf rejects a longer string rather than cutting it, so both sides must use the
     * same value.
     */
    private static final int MAX_STRING = 256;
    /** Cap on the size of a collection read from a packet. */
    private static final int MAX_ENTRIES = 4096;

    /** Cap on the number of stops read from a journey start. */
    public static final int MAX_STOPS = 1024;
    /** Entries per destination-list page. */
    public static final int PAGE = 200;

    /**
     * Status byte carried per destination in Entry.status. The reader passes the byte through
     * unchecked, so an unknown value reaches the client as it is.
     */
    public static final byte STATUS_OK = 0;
    public static final byte STATUS_CANT_AFFORD = 1;
    public static final byte STATUS_OTHER_DIMENSION = 2;
    public static final byte STATUS_TOO_FAR = 3;
    public static final byte STATUS_LOCKED = 4;

    /**
     * Reason byte that ServerNet.journeyEnd writes as the entire JOURNEY_END payload.
     */
    public static final byte END_ARRIVED = 0;
    public static final byte END_CANCELLED = 1;
    public static final byte END_INTERRUPTED = 2;

    /**
     * Kind byte of StopEffect. ServerNet sends DISCOVER to one player and PLACE to the players
     * near a newly placed stop.
     */
    public static final byte EFFECT_DISCOVER = 0;
    public static final byte EFFECT_PLACE = 1;

    /**
     * Server → player: open the naming screen. {@code rename} tells whether
     * an existing name is being changed.
     */
    public record OpenNaming(long coachId, String name, boolean rename, int maxLength) {
        /**
         * The order of these calls is the wire layout, and read consumes it in the same order, so
         * a new field must be added to both. maxLength goes as a VarInt, so a small limit takes
         * one byte.
         */
        public void write(FriendlyByteBuf buf) {
            buf.writeLong(coachId);
            buf.writeUtf(name, MAX_STRING);
            buf.writeBoolean(rename);
            buf.writeVarInt(maxLength);
        }

        /**
         * Java evaluates constructor arguments left to right, so the reads happen in wire order:
         * id, name, flag, then limit.
         */
        public static OpenNaming read(FriendlyByteBuf buf) {
            return new OpenNaming(buf.readLong(), buf.readUtf(MAX_STRING), buf.readBoolean(),
                    buf.readVarInt());
        }
    }

    /**
     * Naming/renaming sent to the server. {@code fromList} marks a rename
     * done from the destination list.
     */
    public record SetName(long coachId, String name, boolean fromList) {
        /**
         * Layout: 8-byte coach id, a name of up to MAX_STRING characters, then one flag byte.
         */
        public void write(FriendlyByteBuf buf) {
            buf.writeLong(coachId);
            buf.writeUtf(name, MAX_STRING);
            buf.writeBoolean(fromList);
        }

        /**
         * Reads the fields in the order that write emits them.
         */
        public static SetName read(FriendlyByteBuf buf) {
            return new SetName(buf.readLong(), buf.readUtf(MAX_STRING), buf.readBoolean());
        }
    }

    /** One destination entry in the list packets. */
    public record Entry(long id, String name, BlockPos pos, Identifier dimension, int distance,
                        int cost, int seconds, boolean owned, byte status,
                        @Nullable Component lockMessage) {
        /**
         * Writes the fixed fields, then a presence flag, then, only if present, the lock message
         * as JSON text of up to 1024 characters. getOrThrow means a component the codec cannot
         * encode fails the whole write.
         */
        void write(FriendlyByteBuf buf) {
            buf.writeLong(id);
            buf.writeUtf(name, MAX_STRING);
            buf.writeBlockPos(pos);
            buf.writeIdentifier(dimension);
            buf.writeVarInt(distance);
            buf.writeVarInt(cost);
            buf.writeVarInt(seconds);
            buf.writeBoolean(owned);
            buf.writeByte(status);
            // The flag lets read know whether a JSON string follows, since null itself cannot be
            // encoded.
            buf.writeBoolean(lockMessage != null);
            if (lockMessage != null) {
                String json = ComponentSerialization.CODEC.encodeStart(JsonOps.INSTANCE,
                        lockMessage).getOrThrow().toString();
                buf.writeUtf(json, 1024);
            }
        }

        /**
         * Decodes the fields in write's order. A lock message whose JSON parses but is rejected by
         * the component codec becomes null instead of failing. The JSON string has been consumed
         * either way, so later entries stay aligned.
         */
        static Entry read(FriendlyByteBuf buf) {
            long id = buf.readLong();
            String name = buf.readUtf(MAX_STRING);
            BlockPos pos = buf.readBlockPos();
            Identifier dimension = buf.readIdentifier();
            int distance = buf.readVarInt();
            int cost = buf.readVarInt();
            int seconds = buf.readVarInt();
            boolean owned = buf.readBoolean();
            byte status = buf.readByte();
            Component lock = buf.readBoolean()
                    ? ComponentSerialization.CODEC
                    .parse(JsonOps.INSTANCE,
                            JsonParser.parseString(
                                    buf.readUtf(1024)))
                    .result().orElse(null)
                    : null;
            return new Entry(id, name, pos, dimension, distance, cost,
                    seconds, owned, status, lock);
        }

        /**
         * Reads a VarInt count and then that many entries. The count is capped at MAX_ENTRIES: a
         * prefix of 5000 reads 4096 entries.
         */
        static List<Entry> readList(FriendlyByteBuf buf) {
            int n = Math.min(buf.readVarInt(), MAX_ENTRIES);
            List<Entry> entries = new ArrayList<>(n);
            for (int i = 0; i < n; i++) entries.add(read(buf));
            return entries;
        }

        /**
         * Writes the full size without a cap. ServerNet keeps each send to at most PAGE (200)
         * entries, which is well under the reader's MAX_ENTRIES.
         */
        static void writeList(FriendlyByteBuf buf, List<Entry> entries) {
            buf.writeVarInt(entries.size());
            for (Entry e : entries) e.write(buf);
        }

        @Nullable
        public Component lockMessage() {
            return lockMessage;
        }
    }

    /** The destination list screen's data. */
    public record DestinationList(long coachId, String name, boolean canRename, boolean free,
                                  boolean itemFare, Identifier fareItem, int balance,
                                  int maxDistance, int maxNameLength, int total,
                                  List<Entry> entries) {
        /**
         * Header fields, then the entry list. total counts all destinations, while entries may
         * hold only one page of them.
         */
        public void write(FriendlyByteBuf buf) {
            buf.writeLong(coachId);
            buf.writeUtf(name, MAX_STRING);
            buf.writeBoolean(canRename);
            buf.writeBoolean(free);
            buf.writeBoolean(itemFare);
            buf.writeIdentifier(fareItem);
            buf.writeVarInt(balance);
            buf.writeVarInt(maxDistance);
            buf.writeVarInt(maxNameLength);
            buf.writeVarInt(total);
            Entry.writeList(buf, entries);
        }

        public static DestinationList read(FriendlyByteBuf buf) {
            long coachId = buf.readLong();
            String name = buf.readUtf(MAX_STRING);
            boolean canRename = buf.readBoolean();
            boolean free = buf.readBoolean();
            boolean itemFare = buf.readBoolean();
            Identifier fareItem = buf.readIdentifier();
            int balance = buf.readVarInt();
            int maxDistance = buf.readVarInt();
            int maxNameLength = buf.readVarInt();
            // total is capped the same way as entry counts, so a client never expects more than
            // MAX_ENTRIES destinations.
            int total = Math.min(buf.readVarInt(), MAX_ENTRIES);
            return new DestinationList(coachId, name, canRename, free, itemFare, fareItem,
                    balance, maxDistance, maxNameLength, total, Entry.readList(buf));
        }

        /** This list truncated to one page (the first OPEN_LIST send). */
        public DestinationList firstPage() {
            // subList returns a view backed by this record's list, not a copy. total keeps the
            // full count, so the client can tell that more pages will follow.
            return new DestinationList(coachId, name, canRename, free, itemFare, fareItem,
                    balance, maxDistance, maxNameLength, total,
                    entries.subList(0, Math.min(entries.size(), PAGE)));
        }
    }

    /** Continuation page of the destination list. */
    public record ListMore(long coachId, List<Entry> entries) {
        /**
         * Carries the coach id of the list it continues, followed by the same count-prefixed
         * entries as the first page.
         */
        public void write(FriendlyByteBuf buf) {
            buf.writeLong(coachId);
            Entry.writeList(buf, entries);
        }

        public static ListMore read(FriendlyByteBuf buf) {
            return new ListMore(buf.readLong(), Entry.readList(buf));
        }
    }

    /** Client → server: travel request. */
    public record Travel(long originId, long destId) {
        /**
         * Two fixed 8-byte ids: the coach travelled from, then the chosen destination.
         */
        public void write(FriendlyByteBuf buf) {
            buf.writeLong(originId);
            buf.writeLong(destId);
        }

        public static Travel read(FriendlyByteBuf buf) {
            return new Travel(buf.readLong(), buf.readLong());
        }
    }

    /**
     * Everything the client needs for a journey. {@code stops} holds two ints
     * per stop; {@code destBiome} is the biome at the destination stop.
     */
    public record JourneyStart(String originName, String destName, int originX, int originZ,
                               int destX, int destZ, int[] stops, long startTime,
                               int durationTicks, long seed, int refundPercent, String stopScene,
                               String defaultScene, Identifier destBiome, Identifier destDimension) {
        /**
         * stops holds flat (x, z)-style pairs, so the count written is the number of pairs. A
         * 6-int array writes count 3 and then all six ints.
         */
        public void write(FriendlyByteBuf buf) {
            buf.writeUtf(originName, MAX_STRING);
            buf.writeUtf(destName, MAX_STRING);
            buf.writeInt(originX);
            buf.writeInt(originZ);
            buf.writeInt(destX);
            buf.writeInt(destZ);
            buf.writeVarInt(stops.length / 2);
            for (int v : stops) buf.writeInt(v);
            // Time and seed are longs and go as fixed 8 bytes. Duration and refund go as VarInts.
            buf.writeLong(startTime);
            buf.writeVarInt(durationTicks);
            buf.writeLong(seed);
            buf.writeVarInt(refundPercent);
            buf.writeUtf(stopScene, MAX_STRING);
            buf.writeUtf(defaultScene, MAX_STRING);
            buf.writeIdentifier(destBiome);
            buf.writeIdentifier(destDimension);
        }

        public static JourneyStart read(FriendlyByteBuf buf) {
            String originName = buf.readUtf(MAX_STRING);
            String destName = buf.readUtf(MAX_STRING);
            int originX = buf.readInt();
            int originZ = buf.readInt();
            int destX = buf.readInt();
            int destZ = buf.readInt();
            // The pair count is capped at MAX_STOPS before doubling. Count 3 reads 6 ints, and at
            // most 2048 ints are read.
            int n = Math.min(buf.readVarInt(), MAX_STOPS) * 2;
            int[] stops = new int[n];
            for (int i = 0; i < n; i++) stops[i] = buf.readInt();
            long startTime = buf.readLong();
            int durationTicks = buf.readVarInt();
            long seed = buf.readLong();
            int refundPercent = buf.readVarInt();
            String stopScene = buf.readUtf(MAX_STRING);
            String defaultScene = buf.readUtf(MAX_STRING);
            Identifier destBiome = buf.readIdentifier();
            Identifier destDimension = buf.readIdentifier();
            return new JourneyStart(originName, destName, originX, originZ, destX, destZ, stops,
                    startTime, durationTicks, seed, refundPercent, stopScene, defaultScene,
                    destBiome, destDimension);
        }
    }

    /** Travel style forced by the server. */
    public record ServerSettings(String travelStyle) {
        /**
         * The travel style string is limited to 32 characters on both sides.
         */
        public void write(FriendlyByteBuf buf) {
            buf.writeUtf(travelStyle, 32);
        }

        public static ServerSettings read(FriendlyByteBuf buf) {
            return new ServerSettings(buf.readUtf(32));
        }
    }

    /**
     * Client effect for a stop: {@code DISCOVER} = the player discovered a
     * stop, {@code PLACE} = a stop was placed nearby.
     */
    public record StopEffect(byte kind, String name, BlockPos pos, Direction facing) {
        /**
         * The facing goes as Minecraft's 2D data value in a single byte, an encoding meant for
         * horizontal directions.
         */
        public void write(FriendlyByteBuf buf) {
            buf.writeByte(kind);
            buf.writeUtf(name, MAX_STRING);
            buf.writeBlockPos(pos);
            buf.writeByte(facing.get2DDataValue());
        }

        /**
         * Arguments are evaluated left to right, which matches write's order: kind, name,
         * position, facing.
         */
        public static StopEffect read(FriendlyByteBuf buf) {
            return new StopEffect(buf.readByte(), buf.readUtf(MAX_STRING),
                    buf.readBlockPos(), Direction.from2DDataValue(buf.readByte()));
        }
    }

    /** A stop known to the player. */
    public record KnownStop(long id, String name, Identifier dimension, BlockPos pos) {
    }

    /** The current known-stop set. */
    public record KnownStops(List<KnownStop> stops) {
        /**
         * KnownStop has no codec of its own, so its four fields are written inline per stop after
         * the count.
         */
        public void write(FriendlyByteBuf buf) {
            buf.writeVarInt(stops.size());
            for (KnownStop s : stops) {
                buf.writeLong(s.id());
                buf.writeUtf(s.name(), MAX_STRING);
                buf.writeIdentifier(s.dimension());
                buf.writeBlockPos(s.pos());
            }
        }

        /**
         * The count is capped at MAX_ENTRIES, and each stop is read field by field in the order
         * write uses.
         */
        public static KnownStops read(FriendlyByteBuf buf) {
            int n = Math.min(buf.readVarInt(), MAX_ENTRIES);
            List<KnownStop> stops = new ArrayList<>(n);
            for (int i = 0; i < n; i++) {
                stops.add(new KnownStop(buf.readLong(), buf.readUtf(MAX_STRING),
                        buf.readIdentifier(), buf.readBlockPos()));
            }
            return new KnownStops(stops);
        }
    }
}
