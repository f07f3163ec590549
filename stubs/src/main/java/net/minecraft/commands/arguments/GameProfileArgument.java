// Stand-in for Minecraft's GameProfileArgument: players by selector, by online name or by a name the server has seen.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.Collection;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.NameAndId;

public class GameProfileArgument implements ArgumentType<EntityArgument.Selector> {
	private static final SimpleCommandExceptionType UNKNOWN = new SimpleCommandExceptionType(Component.literal("That player does not exist"));

	public static GameProfileArgument gameProfile() {
		return new GameProfileArgument();
	}

	public static Collection<NameAndId> getGameProfiles(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
		EntityArgument.Selector selector = context.getArgument(name, EntityArgument.Selector.class);
		List<ServerPlayer> online = selector.findPlayers(context.getSource());
		if (!online.isEmpty()) return online.stream().map(p -> new NameAndId(p.getUUID(), p.getName().getString())).toList();
		if (selector.name() == null) throw UNKNOWN.create();
		return List.of(context.getSource().getServer().services().nameToIdCache().get(selector.name()).orElseThrow(UNKNOWN::create));
	}

	@Override
	public EntityArgument.Selector parse(StringReader reader) throws CommandSyntaxException {
		return EntityArgument.players().parse(reader);
	}
}
