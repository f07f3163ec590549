/*
 * Draws a stagecoach item by reusing block entity rendering: one dummy block entity, built once
 * per renderer, is handed to the client's renderer on every item draw.
 */
package net.milelor.stagecoach.fabric;

import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry;
import net.milelor.stagecoach.block.StagecoachBlock;
import net.milelor.stagecoach.block.StagecoachBlockEntity;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_811;

public class StagecoachItemRenderer implements BuiltinItemRendererRegistry.DynamicItemRenderer {

    private final StagecoachBlockEntity dummy;

    public StagecoachItemRenderer(StagecoachBlock block) {
        // The dummy sits at the origin with the block's default state, so every item looks the
        // same.
        dummy = new StagecoachBlockEntity(class_2338.field_10980, block.method_9564());
    }

    @Override
    public void render(class_1799 stack, class_811 mode, class_4587 matrices, class_4597 vertexConsumers,
                       int light, int overlay) {
        // The stack and display mode are ignored; only light and overlay pass through.
        class_310.method_1551().method_31975().method_23077(dummy, matrices, vertexConsumers, light, overlay);
    }
}
