/*
 * Holds the state of one placed stagecoach stop and converts it two ways: into a read-only
 * StopView for callers, and to and from an NBT compound for saving. The identity fields (id,
 * position, dimension and facing) are final, while the name, flags, fare, scene and owner are
 * public and changed in place. toNbt writes optional keys only when they differ from their
 * defaults, and fromNbt restores those same defaults when a key is absent.
 */
package net.milelor.stagecoach.travel;

import java.util.Optional;
import java.util.UUID;

import net.milelor.stagecoach.StagecoachWood;
import net.milelor.stagecoach.api.CreatedBy;
import net.milelor.stagecoach.api.StopView;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * A placed stagecoach: its position, who owns it, its wood, and its flags.
 */
public final class CoachRecord {
    public final long id;
    public String name;
    public final BlockPos pos;
    public final ResourceKey<Level> dimension;
    public final Direction facing;
    public @Nullable UUID owner;
    public @Nullable StagecoachWood wood;
    public boolean isPublic;
    public boolean hidden;
    public boolean locked;
    /** Whether riding to this stop is free. */
    public boolean free;
    /** This stop's own fare multiplier (default 1). */
    public double costMultiplier = 1.0;
    /** An optional scene id for this stop. */
    public @Nullable Identifier scene;
    /** Who made it. */
    public CreatedBy createdBy;
    /** An optional structure key; null when unset. */
    public @Nullable String structureKey;

    public CoachRecord(long id, String name, BlockPos pos, ResourceKey<Level> dimension, Direction facing,
                       @Nullable UUID owner, @Nullable StagecoachWood wood, CreatedBy createdBy) {
        this.id = id;
        this.name = name;
        // The position is stored through immutable(), so a mutable BlockPos passed in cannot move
        // the stored position later.
        this.pos = pos.immutable();
        this.dimension = dimension;
        this.facing = facing;
        this.owner = owner;
        this.wood = wood;
        this.createdBy = createdBy;
    }

    /**
     * equals is called on the argument, so a null player is not accepted; when the record has no
     * owner, this returns false for every player.
     */
    public boolean isOwner(UUID player) {
        return player.equals(this.owner);
    }

    /** The coach's wood, or oak when none is set. */
    public StagecoachWood woodOrOak() {
        return this.wood == null ? StagecoachWood.OAK : this.wood;
    }

    /**
     * Oak stands in for an unset wood, and owner and scene are wrapped in Optional, so the view
     * gets no nulls for those three.
     */
    public StopView view() {
        return new StopView(this.id, this.name, this.dimension, this.pos, this.facing, woodOrOak().getSerializedName(),
            Optional.ofNullable(this.owner), this.isPublic, this.hidden, this.locked, this.free,
            this.costMultiplier, Optional.ofNullable(this.scene), this.createdBy);
    }

    public CompoundTag toNbt() {
        CompoundTag n = new CompoundTag();
        n.putLong("id", this.id);
        n.putString("name", this.name);
        // The position is packed into one long, and fromNbt unpacks it with BlockPos.of.
        n.putLong("pos", this.pos.asLong());
        n.putString("dim", this.dimension.identifier().toString());
        n.putString("facing", this.facing.getSerializedName());
        if (this.owner != null) {
            n.store("owner", UUIDUtil.CODEC, this.owner);
        }
        if (this.wood != null) {
            n.putString("wood", this.wood.getSerializedName());
        }
        if (this.isPublic) {
            n.putBoolean("public", true);
        }
        if (this.hidden) {
            n.putBoolean("hidden", true);
        }
        if (this.locked) {
            n.putBoolean("locked", true);
        }
        if (this.free) {
            n.putBoolean("free", true);
        }
        // The cost key is written only when the multiplier differs from exactly 1.0; when it is
        // absent, fromNbt leaves the field at its 1.0 default.
        if (this.costMultiplier != 1.0) {
            n.putDouble("cost", this.costMultiplier);
        }
        if (this.scene != null) {
            n.putString("scene", this.scene.toString());
        }
        // createdBy is saved as the enum constant's name and read back through createdBy(String).
        n.putString("createdBy", this.createdBy.name());
        if (this.structureKey != null) {
            n.putString("structure", this.structureKey);
        }
        return n;
    }

    /** Null if the dimension or facing is unreadable, or the facing is vertical. */
    public static @Nullable CoachRecord fromNbt(CompoundTag n) {
        // A missing or unparsable dimension or facing makes the whole record unreadable; facings
        // up and down are also rejected, so a loaded record always faces horizontally.
        Identifier dim = Identifier.tryParse(n.getStringOr("dim", ""));
        Direction facing = Direction.byName(n.getStringOr("facing", ""));
        if (dim == null || facing == null || facing.getAxis().isVertical()) {
            return null;
        }
        // A missing id or position reads as 0, and an unknown createdBy name falls back to PLAYER.
        CoachRecord c = new CoachRecord(n.getLongOr("id", 0L), n.getStringOr("name", ""),
            BlockPos.of(n.getLongOr("pos", 0L)), ResourceKey.create(Registries.DIMENSION, dim), facing,
            n.read("owner", UUIDUtil.CODEC).orElse(null), StagecoachWood.byId(n.getStringOr("wood", "")),
            createdBy(n.getStringOr("createdBy", "")));
        c.isPublic = n.getBooleanOr("public", false);
        c.hidden = n.getBooleanOr("hidden", false);
        c.locked = n.getBooleanOr("locked", false);
        c.free = n.getBooleanOr("free", false);
        if (n.contains("cost")) {
            // A negative stored cost is clamped to 0, so -0.5 loads as 0 while 2.5 loads
            // unchanged.
            c.costMultiplier = Math.max(0, n.getDoubleOr("cost", 0));
        }
        if (n.contains("scene")) {
            // If the stored scene string fails to parse, scene ends up null.
            c.scene = Identifier.tryParse(n.getStringOr("scene", ""));
        }
        if (n.contains("structure")) {
            c.structureKey = n.getStringOr("structure", "");
        }
        return c;
    }

    /**
     * Searching by exact name instead of calling valueOf means an unknown or empty name yields
     * PLAYER rather than throwing.
     */
    private static CreatedBy createdBy(String name) {
        for (CreatedBy c : CreatedBy.values()) {
            if (c.name().equals(name)) {
                return c;
            }
        }
        return CreatedBy.PLAYER;
    }
}
