// Stand-in for Minecraft's Entity: something in a level with an id, a name, a position and rotation.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
	private final EntityType<?> type;
	private Level level;
	protected UUID uuid = UUID.randomUUID();
	private Vec3 position = Vec3.ZERO;
	private float yRot;
	private float xRot;
	public double fallDistance;
	/** Whether the entity stops blocks being placed where it stands. */
	public boolean blocksBuilding;
	private boolean removed;
	private int id;
	public int tickCount;
	protected final SynchedEntityData entityData = new SynchedEntityData();
	protected final RandomSource random = RandomSource.create(UUID.randomUUID().getLeastSignificantBits());

	protected Entity(EntityType<?> type, Level level) {
		this.type = type;
		this.level = level;
	}

	public EntityType<?> getType() {
		return type;
	}

	public Level level() {
		return level;
	}

	public void setLevel(Level level) {
		this.level = level;
	}

	public RegistryAccess registryAccess() {
		return level.registryAccess();
	}

	public void setId(int id) {
		this.id = id;
	}

	public SynchedEntityData getEntityData() {
		return entityData;
	}

	/**
	 * Always false in this stub, whereas Minecraft reads the invisible flag from the entity's
	 * synced data.
	 */
	public boolean isInvisible() {
		return false;
	}

	/**
	 * Always false here; Minecraft shows the name when the entity has a custom name that is marked
	 * visible.
	 */
	public boolean shouldShowName() {
		return false;
	}

	public float getBbHeight() {
		return type.getDimensions().height();
	}

	public UUID getUUID() {
		return uuid;
	}

	public Component getName() {
		return Component.translatable(type.getDescriptionId());
	}

	public Component getDisplayName() {
		return getName();
	}

	public RandomSource getRandom() {
		return random;
	}

	public double getX() {
		return position.x;
	}

	public double getY() {
		return position.y;
	}

	public double getZ() {
		return position.z;
	}

	public Vec3 position() {
		return position;
	}

	public BlockPos blockPosition() {
		return BlockPos.containing(position);
	}

	public void setPos(double x, double y, double z) {
		this.position = new Vec3(x, y, z);
	}

	/** Moves and turns the entity at once. */
	public void snapTo(double x, double y, double z, float yRot, float xRot) {
		setPos(x, y, z);
		this.yRot = yRot;
		this.xRot = xRot;
	}

	public float getYRot() {
		return yRot;
	}

	public void setYRot(float yRot) {
		this.yRot = yRot;
	}

	public float getXRot() {
		return xRot;
	}

	public void setXRot(float xRot) {
		this.xRot = xRot;
	}

	/** The horizontal direction the entity looks towards. */
	public Direction getDirection() {
		return Direction.from2DDataValue((int) Math.floor(yRot / 90.0 + 0.5) & 3);
	}

	public double distanceToSqr(Vec3 pos) {
		return position.distanceToSqr(pos);
	}

	public double distanceToSqr(double x, double y, double z) {
		return distanceToSqr(new Vec3(x, y, z));
	}

	public AABB getBoundingBox() {
		return type.getDimensions().makeBoundingBox(position.x, position.y, position.z);
	}

	public boolean isRemoved() {
		return removed;
	}

	public boolean isAlive() {
		return !removed;
	}

	/** Whether an explosion this entity causes may break the block. */
	public boolean shouldBlockExplode(Explosion explosion, BlockGetter level, BlockPos pos, BlockState state, float power) {
		return true;
	}
}
