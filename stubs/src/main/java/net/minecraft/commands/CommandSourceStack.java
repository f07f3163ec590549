// Stand-in for Minecraft's CommandSourceStack: who runs a command, where, with which permissions, and where replies go.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class CommandSourceStack implements SharedSuggestionProvider {
	private static final SimpleCommandExceptionType NOT_PLAYER =
			new SimpleCommandExceptionType(Component.literal("A player is required to run this command here"));

	private final MinecraftServer server;
	private final ServerLevel level;
	private final Vec3 position;
	private final @Nullable Entity entity;
	private final PermissionSet permissions;
	private final Consumer<Component> output;

	public CommandSourceStack(MinecraftServer server, ServerLevel level, Vec3 position, @Nullable Entity entity,
			PermissionSet permissions, Consumer<Component> output) {
		this.server = server;
		this.level = level;
		this.position = position;
		this.entity = entity;
		this.permissions = permissions;
		this.output = output;
	}

	public MinecraftServer getServer() {
		return server;
	}

	public ServerLevel getLevel() {
		return level;
	}

	public Vec3 getPosition() {
		return position;
	}

	public @Nullable Entity getEntity() {
		return entity;
	}

	public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
		if (entity instanceof ServerPlayer p) return p;
		throw NOT_PLAYER.create();
	}

	public PermissionSet permissions() {
		return permissions;
	}

	/**
	 * The game also notifies operators when broadcastToAdmins is set and can mute success
	 * messages; here the flag is ignored and every message reaches output.
	 */
	public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
		output.accept(message.get());
	}

	public void sendFailure(Component message) {
		output.accept(message.copy().withStyle(ChatFormatting.RED));
	}
}
