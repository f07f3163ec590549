package net.milelor.stagecoach.client;

import com.geckolib.constant.dataticket.DataTicket;
import com.geckolib.renderer.base.GeoRenderState;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;

/** The coach's render state: the block-entity state plus GeckoLib's data slots (wood, facing). */
public class StagecoachRenderState extends BlockEntityRenderState implements GeoRenderState {

    private final Map<DataTicket<?>, Object> data = new HashMap<>();

    public StagecoachRenderState() {}

    @Override
    public Map<DataTicket<?>, Object> getDataMap() {
        return data;
    }
}
