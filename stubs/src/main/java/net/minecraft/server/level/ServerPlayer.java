// Stand-in for Minecraft's ServerPlayer: a player on the server, with its connection, game mode, camera, stats and player file data.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.stats.Stats;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

public class ServerPlayer extends Player {
	private final MinecraftServer server;
	public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
	public ServerGamePacketListenerImpl connection;
	private final ServerStatsCounter stats = new ServerStatsCounter();
	private final PlayerAdvancements advancements = new PlayerAdvancements(this);
	private @Nullable Entity camera;

	public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
		super(level, profile);
		this.server = server;
		this.connection = new ServerGamePacketListenerImpl(this, server.console());
	}

	@Override
	public ServerLevel level() {
		return (ServerLevel) super.level();
	}

	@Override
	protected GameType gameMode() {
		return gameMode.getGameModeForPlayer();
	}

	public boolean setGameMode(GameType mode) {
		if (!gameMode.changeGameModeForPlayer(mode)) return false;
		mode.updatePlayerAbilities(getAbilities());
		onUpdateAbilities();
		return true;
	}

	public PermissionSet permissions() {
		return PermissionSet.forLevel(server.getPlayerList().getOpLevel(getUUID()));
	}

	public CommandSourceStack createCommandSourceStack() {
		return new CommandSourceStack(server, level(), position(), this, permissions(), this::sendSystemMessage);
	}

	/** Moves the player, to another level too; the relative flags are not used here. */
	public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<?> relatives, float yRot, float xRot, boolean setCamera) {
		if (level != level()) {
			level().removeEntity(this);
			level.addFreshEntity(this);
		}
		snapTo(x, y, z, yRot, xRot);
		if (setCamera) setCamera(this);
		return true;
	}

	/** What the player views the world from (a mixin may refuse the change). */
	public void setCamera(@Nullable Entity entity) {
		camera = entity == null ? this : entity;
	}

	public Entity getCamera() {
		return camera == null ? this : camera;
	}

	public void sendSystemMessage(Component message) {
		sendSystemMessage(message, false);
	}

	public void sendSystemMessage(Component message, boolean overlay) {
		connection.show(overlay ? "actionbar" : "chat", message.getString());
	}

	@Override
	public void sendOverlayMessage(Component message) {
		sendSystemMessage(message, true);
	}

	public void awardStat(Identifier stat, int amount) {
		stats.increment(this, Stats.CUSTOM.get(stat), amount);
	}

	public ServerStatsCounter getStats() {
		return stats;
	}

	public PlayerAdvancements getAdvancements() {
		return advancements;
	}

	public void setExperienceLevels(int levels) {
		experienceLevel = Math.max(0, levels);
	}

	/** Damage passes the loader's allow-damage moment first (a kill passes invulnerability too); a death respawns the player at once. */
	@Override
	public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
		// Only a source with message id genericKill passes invulnerability here. Minecraft lets
		// every damage type in its bypasses_invulnerability tag through, including falling out of
		// the world.
		if (getAbilities().invulnerable && !source.getMsgId().equals("genericKill") || !server.hooks().allowDamage(this, source, amount) || !super.hurtServer(level, source, amount)) return false;
		if (isDeadOrDying()) server.getPlayerList().respawn(this, false);
		return true;
	}

	public void addAdditionalSaveData(ValueOutput output) {
		output.putString("Dimension", level().dimension().identifier().toString());
		// Minecraft stores the position as a Pos list and the rotation as a Rotation list. This
		// stub writes separate X, Y, Z, YRot and XRot doubles instead.
		output.putDouble("X", getX());
		output.putDouble("Y", getY());
		output.putDouble("Z", getZ());
		output.putDouble("YRot", getYRot());
		output.putDouble("XRot", getXRot());
		output.putString("playerGameType", gameMode.getGameModeForPlayer().getName());
		output.putBoolean("flying", getAbilities().flying);
		output.putInt("XpLevel", experienceLevel);
		output.putDouble("XpP", experienceProgress);
		output.putInt("XpTotal", totalExperience);
		output.store("Inventory", ItemStack.CODEC.listOf(), getInventory().getNonEquipmentItems().stream().toList());
		output.store("Offhand", ItemStack.CODEC, getOffhandItem());
	}

	public void readAdditionalSaveData(ValueInput input) {
		ResourceKey<Level> dim = ResourceKey.create(net.minecraft.core.registries.Registries.DIMENSION,
				Identifier.parse(input.getStringOr("Dimension", "minecraft:overworld")));
		ServerLevel level = server.getLevel(dim);
		if (level != null) setLevel(level);
		setPos(input.getDoubleOr("X", getX()), input.getDoubleOr("Y", getY()), input.getDoubleOr("Z", getZ()));
		setYRot((float) input.getDoubleOr("YRot", 0));
		setXRot((float) input.getDoubleOr("XRot", 0));
		setGameMode(GameType.byName(input.getStringOr("playerGameType", "survival"), GameType.SURVIVAL));
		getAbilities().flying = getAbilities().mayfly && input.getBooleanOr("flying", false);
		experienceLevel = input.getIntOr("XpLevel", 0);
		experienceProgress = (float) input.getDoubleOr("XpP", 0);
		totalExperience = input.getIntOr("XpTotal", 0);
		List<ItemStack> items = input.read("Inventory", ItemStack.CODEC.listOf()).orElse(List.of());
		// Minecraft saves only non-empty stacks, each tagged with its Slot byte. Here the stacks
		// form a plain list that is matched to slots by position.
		for (int i = 0; i < items.size() && i < getInventory().getNonEquipmentItems().size(); i++) getInventory().setItem(i, items.get(i));
		setItemInHand(net.minecraft.world.InteractionHand.OFF_HAND, input.read("Offhand", ItemStack.CODEC).orElse(ItemStack.EMPTY));
	}
}
