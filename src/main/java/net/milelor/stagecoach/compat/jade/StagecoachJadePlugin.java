/*
 * Registers the coach tooltip with Jade and redirects hits on coach parts to the coach's
 * controller. The common side attaches CoachProvider as the server data source for
 * StagecoachBlockEntity. The client side attaches it as the tooltip component for StagecoachBlock
 * and installs a ray-trace callback that swaps a part hit for a controller hit. Without that swap,
 * looking at a part would find no StagecoachBlockEntity, and appendServerData would write nothing.
 */
package net.milelor.stagecoach.compat.jade;

import net.milelor.stagecoach.block.StagecoachBlock;
import net.milelor.stagecoach.block.StagecoachBlockEntity;
import net.milelor.stagecoach.block.StagecoachPartBlock;
import net.milelor.stagecoach.block.StagecoachStructure;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;

/**
 * Jade integration. When the player looks at one of a coach's part blocks, the hit is redirected
 * to the coach's controller block, so its block state and block entity provide the tooltip.
 */
@WailaPlugin
public class StagecoachJadePlugin implements IWailaPlugin {

    @Override
    public void register(IWailaCommonRegistration registration) {
        registration.registerBlockDataProvider(CoachProvider.INSTANCE, StagecoachBlockEntity.class);
    }

    @Override
    public void registerClient(IWailaClientRegistration registration) {
        registration.registerBlockComponent(CoachProvider.INSTANCE, StagecoachBlock.class);

        // Runs on each Jade ray trace; every branch that does not apply returns the accessor
        // unchanged.
        registration.addRayTraceCallback((hit, accessor, original) -> {
            if (!(accessor instanceof BlockAccessor blockAccessor)) return accessor;
            if (!(blockAccessor.getBlockState().getBlock() instanceof StagecoachPartBlock)) return accessor;

            Level level = blockAccessor.getLevel();
            BlockPos part = blockAccessor.getPosition();
            BlockState partState = blockAccessor.getBlockState();
            // A part whose controller cannot be found keeps its own accessor, so Jade shows the
            // part block as it is.
            if (!StagecoachStructure.hasController(level, part, partState)) return accessor;

            BlockPos anchor = StagecoachStructure.controllerPos(part, partState);
            // Copies the original accessor and replaces only the block state, the block entity and
            // the hit's block position. The hit location and face stay as they were, so the cursor
            // point still matches what the player aimed at.
            return registration.blockAccessor()
                    .from(blockAccessor)
                    .blockState(level.getBlockState(anchor))
                    .blockEntity(level.getBlockEntity(anchor))
                    .hit(new BlockHitResult(
                            blockAccessor.getHitResult().getLocation(), blockAccessor.getSide(), anchor, false))
                    .build();
        });
    }
}
