/*
 * Records one player's trip in progress: the game mode, flight state and experience to restore
 * afterwards, what was paid, where the trip began and ends, its timing, and its phase. The public
 * constructor builds a new journey from an Origin and a CoachRecord and always starts it in
 * TRAVELLING. The private constructor also serves fromNbt, which restores the saved phase. toNbt
 * and fromNbt round-trip through the same CompoundTag keys. Only the hold point differs: it is
 * written for "here" starts and recomputed from the origin's position and facing for coach starts.
 * phase is the one field that can change after construction.
 */
package net.milelor.stagecoach.travel;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * A journey-in-progress's saved-data-relevant facts: who, which route, the clock, and the player state
 * to give back at the end. Journeys can start at a coach or anywhere in the world ("here"):
 * see {@link #fromCoach}.
 */
public final class Journey {
	/**
	 * fromNbt reads a phase as ARRIVING only when the saved string is exactly "ARRIVING"; anything
	 * else, including a missing key, becomes TRAVELLING.
	 */
	public enum Phase { TRAVELLING, ARRIVING }

	public final long id;                   // saved as "seed"
	public final UUID player;
	public final GameType savedMode;
	public final boolean wasFlying;
	public final int xpLevel;
	public final float xpProgress;
	public final int xpTotal;
	public final int xpPaid;
	public final List<CompoundTag> itemsPaid;

	// where the trip began and where it ends
	public final long originId;             // -1 = started anywhere (not at a coach)
	public final String originName;
	public final ResourceKey<Level> originDim;
	public final BlockPos originPos;
	public final Direction originFacing;
	public final long destId;
	public final String destName;
	public final ResourceKey<Level> destDim;
	public final BlockPos destPos;
	public final Direction destFacing;

	public final long startTime;            // game time
	public final int durationTicks;
	public final int distance;

	// Hold point at the origin. Derived from the coach's pos+facing when the origin is a coach,
	// else persisted as the point where the "here" start happened.
	public final Vec3 holdPoint;
	/**
	 * Not final, so callers can advance the phase on a live journey; toNbt saves it by enum name.
	 */
	public Phase phase;

	/**
	 * A new journey always begins TRAVELLING, and the hold point comes from origin.hold instead of
	 * being computed here.
	 */
	public Journey(long id, UUID player, GameType savedMode, boolean wasFlying,
				   int xpLevel, float xpProgress, int xpTotal, int xpPaid,
				   List<CompoundTag> itemsPaid,
				   Origin origin, CoachRecord dest, long startTime, int durationTicks, int distance) {
		this(id, player, savedMode, wasFlying, xpLevel, xpProgress, xpTotal, xpPaid, itemsPaid,
			origin.id, origin.name, origin.dimension, origin.pos, origin.facing, origin.hold,
			dest.id, dest.name, dest.dimension, dest.pos, dest.facing, startTime, durationTicks, distance,
			Phase.TRAVELLING);
	}

	/** Where the journey started: either a stage coach, or anywhere in the world (a "here" start, id {@code -1}). */
	public record Origin(long id, String name, ResourceKey<Level> dimension, BlockPos pos, Direction facing, Vec3 hold) {
		/**
		 * A coach origin takes its hold point from the coach's position and facing, so it matches
		 * what fromNbt recomputes on load.
		 */
		public static Origin of(CoachRecord origin) {
			return new Origin(origin.id, origin.name, origin.dimension, origin.pos, origin.facing,
				holdPoint(origin.pos, origin.facing));
		}
		public static Origin here(ResourceKey<Level> dimension, Vec3 pos, Direction facing) {
			// The id -1 marks a "here" start. The block position is rounded down to the containing
			// block, while hold keeps the exact point; for example (10.7, 64.0, -3.2) gives
			// BlockPos (10, 64, -4) and hold (10.7, 64.0, -3.2).
			return new Origin(-1, "", dimension, BlockPos.containing(pos), facing, pos);
		}
		public boolean isCoach() {
			return id >= 0;
		}
	}

	/** The hold point next to a coach: four blocks out along its facing, one block up. */
	public static Vec3 holdPoint(BlockPos coach, Direction facing) {
		// Worked example: a coach at (0, 64, 0) facing north moves four blocks to (0, 64, -4). Its
		// bottom centre is (0.5, 64, -3.5), and raising it one block gives (0.5, 65, -3.5).
		return Vec3.atBottomCenterOf(coach.relative(facing, 4)).add(0, 1, 0);
	}

	/** A start with no coach is a "here" start. */
	public boolean fromCoach() {
		// Uses the same test as Origin.isCoach: any non-negative id counts as a coach, and only
		// negative ids count as "here" starts.
		return originId >= 0;
	}

	private Journey(long id, UUID player, GameType savedMode, boolean wasFlying,
					int xpLevel, float xpProgress, int xpTotal, int xpPaid, List<CompoundTag> itemsPaid,
					long originId, String originName, ResourceKey<Level> originDim, BlockPos originPos, Direction originFacing,
					Vec3 holdPoint,
					long destId, String destName, ResourceKey<Level> destDim, BlockPos destPos, Direction destFacing,
					long startTime, int durationTicks, int distance, Phase phase) {
		this.id = id;
		this.player = player;
		this.savedMode = savedMode;
		this.wasFlying = wasFlying;
		this.xpLevel = xpLevel;
		this.xpProgress = xpProgress;
		this.xpTotal = xpTotal;
		this.xpPaid = xpPaid;
		// List.copyOf gives an unmodifiable list and rejects null elements, so later changes to
		// the caller's list do not reach this journey.
		this.itemsPaid = List.copyOf(itemsPaid);
		this.originId = originId;
		this.originName = originName;
		this.originDim = originDim;
		this.originPos = originPos;
		this.originFacing = originFacing;
		this.destId = destId;
		this.destName = destName;
		this.destDim = destDim;
		this.destPos = destPos;
		this.destFacing = destFacing;
		this.startTime = startTime;
		this.durationTicks = durationTicks;
		this.distance = distance;
		this.holdPoint = holdPoint;
		this.phase = phase;
	}

	/**
	 * A journey with startTime 1000 and durationTicks 600 ends at game time 1600.
	 */
	public long endTime() {
		return startTime + durationTicks;
	}

	public CompoundTag toNbt() {
		CompoundTag n = new CompoundTag();
		n.putLong("seed", id);
		n.store("player", UUIDUtil.CODEC, player);
		n.putString("mode", savedMode.getName());
		n.putBoolean("flying", wasFlying);
		n.putInt("xpLevel", xpLevel);
		n.putFloat("xpProgress", xpProgress);
		n.putInt("xpTotal", xpTotal);
		n.putInt("xpPaid", xpPaid);
		ListTag items = new ListTag();
		// Each stack tag is copied so that later edits to the saved tag cannot alter this
		// journey's list.
		for (CompoundTag stack : itemsPaid) items.add(stack.copy());
		n.put("items", items);
		n.putLong("originId", originId);
		n.putString("originName", originName);
		// Dimensions are saved as identifier strings and read back with Identifier.tryParse, which
		// yields null on bad input.
		n.putString("originDim", originDim.identifier().toString());
		n.putLong("originPos", originPos.asLong());
		n.putString("originFacing", originFacing.getSerializedName());
		n.putLong("destId", destId);
		n.putString("destName", destName);
		n.putString("destDim", destDim.identifier().toString());
		n.putLong("destPos", destPos.asLong());
		n.putString("destFacing", destFacing.getSerializedName());
		n.putLong("start", startTime);
		n.putInt("duration", durationTicks);
		n.putInt("distance", distance);
		// Coach starts skip these keys because fromNbt rebuilds their hold point from originPos
		// and originFacing.
		if (!fromCoach()) {
			n.putDouble("holdX", holdPoint.x);
			n.putDouble("holdY", holdPoint.y);
			n.putDouble("holdZ", holdPoint.z);
		}
		n.putString("phase", phase.name());
		return n;
	}

	@Nullable
	public static Journey fromNbt(CompoundTag n) {
		// Any RuntimeException while reading or building the journey makes this return null, so
		// one bad entry is dropped instead of failing the whole load.
		try {
			GameType mode = GameType.byName(n.getStringOr("mode", ""), null);
			Identifier od = Identifier.tryParse(n.getStringOr("originDim", ""));
			Identifier dd = Identifier.tryParse(n.getStringOr("destDim", ""));
			Direction of = Direction.byName(n.getStringOr("originFacing", ""));
			Direction df = Direction.byName(n.getStringOr("destFacing", ""));
			UUID player = n.read("player", UUIDUtil.CODEC).orElse(null);
			// The player, game mode, both dimensions and both facings have no usable default, so
			// the entry is rejected if any of them is missing or unreadable.
			if (player == null || mode == null || od == null || dd == null || of == null || df == null) return null;
			List<CompoundTag> items = n.getListOrEmpty("items").compoundStream().toList();
			Phase phase = "ARRIVING".equals(n.getStringOr("phase", "")) ? Phase.ARRIVING : Phase.TRAVELLING;
			// A missing originId defaults to 0. That counts as a coach start, so the hold point is
			// derived instead of read.
			long originId = n.getLongOr("originId", 0);
			BlockPos originPos = BlockPos.of(n.getLongOr("originPos", 0));
			// a coach start derives its hold point; a "here" start persists the point instead
			Vec3 hold = originId >= 0 ? holdPoint(originPos, of)
				: new Vec3(n.getDoubleOr("holdX", 0), n.getDoubleOr("holdY", 0), n.getDoubleOr("holdZ", 0));
			// Other missing numbers default to zero, missing names to empty strings, and missing
			// flight state to false.
			return new Journey(
				n.getLongOr("seed", 0), player, mode, n.getBooleanOr("flying", false),
				n.getIntOr("xpLevel", 0), n.getFloatOr("xpProgress", 0f), n.getIntOr("xpTotal", 0),
				n.getIntOr("xpPaid", 0), items,
				originId, n.getStringOr("originName", ""),
				ResourceKey.create(Registries.DIMENSION, od),
				originPos,
				of, hold,
				n.getLongOr("destId", 0), n.getStringOr("destName", ""),
				ResourceKey.create(Registries.DIMENSION, dd),
				BlockPos.of(n.getLongOr("destPos", 0)),
				df,
				n.getLongOr("start", 0), n.getIntOr("duration", 0), n.getIntOr("distance", 0),
				phase
			);
		} catch (RuntimeException e) {
			return null; // corrupt entry; skip it
		}
	}
}
