package net.milelor.stagecoach.api;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * Read-only snapshot of one placed destination.
 *
 * @param id             the destination's id
 * @param name           the destination's name
 * @param dimension      the dimension the destination is placed in
 * @param pos            the destination's position
 * @param facing         the destination's facing
 * @param wood           the wood set id
 * @param owner          the owner's UUID, if any
 * @param isPublic       whether the destination is public
 * @param hidden         whether the destination is hidden
 * @param locked         whether the destination is locked
 * @param free           whether journeys to it are free
 * @param costMultiplier scales the fare; {@code 1.0} leaves it unchanged
 * @param scene          the arrival scene, if any
 * @param createdBy      why the stop exists
 */
public record StopView(
        long id,
        String name,
        ResourceKey<Level> dimension,
        BlockPos pos,
        Direction facing,
        String wood,
        Optional<UUID> owner,
        boolean isPublic,
        boolean hidden,
        boolean locked,
        boolean free,
        double costMultiplier,
        Optional<Identifier> scene,
        CreatedBy createdBy
) {
}
