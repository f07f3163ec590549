package net.milelor.stagecoach;

import com.geckolib.animatable.GeoItem;
import com.geckolib.animatable.client.GeoRenderProvider;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.util.GeckoLibUtil;

import java.util.function.Consumer;

import net.milelor.stagecoach.block.StagecoachBlock;
import net.milelor.stagecoach.client.CoachItemRenderer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.BlockPlaceContext;

import org.jetbrains.annotations.Nullable;

/**
 * The item of one wood's stagecoach. It is drawn as the coach model in hand
 * (GeckoLib), and it exposes the placement context so the client's
 * placement preview checks exactly the spot a click would place at.
 */
public class StagecoachItem extends BlockItem implements GeoItem {
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

	public StagecoachItem(StagecoachBlock block, Item.Properties settings) {
		super(block, settings);
	}

	@Override
	public StagecoachBlock getBlock() {
		return (StagecoachBlock) super.getBlock();
	}

	/** Public for the client's {@code PlacementPreview}; the same rules as placing. */
	@Override
	public @Nullable BlockPlaceContext updatePlacementContext(BlockPlaceContext ctx) {
		return super.updatePlacementContext(ctx);
	}

	/** Hands GeckoLib the coach's item renderer, built on first use (only a client ever asks). */
	@Override
	public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
		consumer.accept(new GeoRenderProvider() {
			private CoachItemRenderer renderer;

			@Override
			public CoachItemRenderer getGeoItemRenderer() {
				if (this.renderer == null) this.renderer = new CoachItemRenderer(getBlock().wood());
				return this.renderer;
			}
		});
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return cache;
	}
}
