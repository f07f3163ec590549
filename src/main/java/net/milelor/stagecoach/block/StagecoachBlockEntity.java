package net.milelor.stagecoach.block;

import com.geckolib.animatable.GeoBlockEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.util.GeckoLibUtil;

import java.util.List;

import net.milelor.stagecoach.StagecoachRegistry;
import net.milelor.stagecoach.travel.PendingCoaches;
import net.milelor.stagecoach.travel.StagecoachService;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

/**
 * The controller's block entity: where the coach's persistent id lives.
 *
 * <p>The id is written to the world save as a plain {@code long}, together with the decoration and
 * no-drop flags and any stored template entries.
 */
public class StagecoachBlockEntity extends BlockEntity implements GeoBlockEntity {

    /** Prefix shared by every template key stored on this block entity. */
    public static final String TEMPLATE_PREFIX = "stagecoach:template_";

    private static final List<String> TEMPLATE_KEYS = List.of(
            TEMPLATE_PREFIX + "name", TEMPLATE_PREFIX + "flags", TEMPLATE_PREFIX + "cost",
            TEMPLATE_PREFIX + "scene", TEMPLATE_PREFIX + "theme", TEMPLATE_PREFIX + "wood"
    );

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /** -1 until a coach takes it. */
    private long coachId = -1L;
    /** Frame-only: carries no coach id. */
    private boolean decoration;
    /** Set by removeCoach when the coach is taken away without drops. */
    private boolean noDrop;
    /** Template entries read back from the save, or null if there are none. */
    @Nullable
    private CompoundTag template;

    public StagecoachBlockEntity(BlockPos pos, BlockState state) {
        super(StagecoachRegistry.BLOCK_ENTITY, pos, state);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    @Override
    public void setLevel(Level level) {
        super.setLevel(level);
        if (!level.isClientSide()) {
            PendingCoaches.queue(level, worldPosition);
        }
    }

    public long getCoachId() {
        return coachId;
    }

    public void setCoachId(long id) {
        this.coachId = id;
        setChanged();
    }

    public boolean isDecoration() {
        return decoration;
    }

    public void makeDecoration() {
        this.decoration = true;
        this.coachId = -1L;
        setChanged();
    }

    public boolean dropsNothing() {
        return noDrop;
    }

    public void setDropsNothing(boolean value) {
        this.noDrop = value;
        setChanged();
    }

    /** The stored template, or null if there is none. */
    @Nullable
    public CompoundTag template() {
        return template;
    }

    public void clearTemplate() {
        this.template = null;
        setChanged();
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putLong("CoachId", coachId);
        if (decoration) {
            output.putBoolean("Decoration", true);
        }
        if (noDrop) {
            output.putBoolean("NoDrop", true);
        }
        if (template != null) {
            for (String key : template.keySet()) {
                output.store(key, ExtraCodecs.NBT, template.get(key).copy());
            }
        }
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        coachId = input.getLongOr("CoachId", -1L);
        decoration = input.getBooleanOr("Decoration", false);
        noDrop = input.getBooleanOr("NoDrop", false);
        template = null;
        for (String key : TEMPLATE_KEYS) {
            Tag value = input.read(key, ExtraCodecs.NBT).orElse(null);
            if (value == null) {
                continue;
            }
            if (template == null) {
                template = new CompoundTag();
            }
            template.put(key, value);
        }
    }

    /**
     * Cascade a controller removal: take down its parts and notify the travel service. Server side
     * only, and skipped while {@link StagecoachStructure#rebuild} is swapping the controller.
     */
    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        super.preRemoveSideEffects(pos, state);
        if (level instanceof ServerLevel serverWorld && !StagecoachStructure.isRebuilding()) {
            StagecoachStructure.removeParts(serverWorld, pos, state);
            StagecoachService.onControllerRemoved(serverWorld, pos, coachId);
        }
    }
}
