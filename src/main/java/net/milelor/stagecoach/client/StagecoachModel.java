/*
 * Supplies GeckoLib with the coach's model, animation and texture locations. Model and animations
 * each come from one fixed path, while the texture is chosen at each render from the wood that the
 * renderer stored on the render state under WOOD.
 */
package net.milelor.stagecoach.client;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.constant.dataticket.DataTicket;
import com.geckolib.model.GeoModel;
import com.geckolib.renderer.base.GeoRenderState;

import java.util.EnumMap;
import java.util.Map;

import net.milelor.stagecoach.Stagecoach;
import net.milelor.stagecoach.StagecoachWood;
import net.minecraft.resources.Identifier;

public class StagecoachModel<T extends GeoAnimatable> extends GeoModel<T> {

    /** The coach's wood, set by the renderer from the block. */
    public static final DataTicket<StagecoachWood> WOOD =
            DataTicket.create("stagecoach_wood", StagecoachWood.class);

    private static final Identifier MODEL = Stagecoach.id("block/stagecoach");
    private static final Identifier ANIMATIONS = Stagecoach.id("block/stagecoach");

    /** Every wood texture, built once. */
    private static final Map<StagecoachWood, Identifier> TEXTURES = new EnumMap<>(StagecoachWood.class);

    static {
        // The EnumMap gets one texture path per StagecoachWood value, built from its serialized
        // name, so a lookup for any wood finds an entry.
        for (StagecoachWood wood : StagecoachWood.values()) {
            TEXTURES.put(wood, Stagecoach.id("textures/entity/stagecoach/" + wood.getSerializedName() + ".png"));
        }
    }

    @Override
    public Identifier getModelResource(GeoRenderState renderState) {
        return MODEL;
    }

    @Override
    public Identifier getTextureResource(GeoRenderState renderState) {
        // When no wood was captured on the render state, oak is used, so the lookup still finds a
        // texture.
        return TEXTURES.get(renderState.getOrDefaultGeckolibData(WOOD, StagecoachWood.OAK));
    }

    @Override
    public Identifier getAnimationResource(T animatable) {
        return ANIMATIONS;
    }
}
