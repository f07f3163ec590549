// Stand-in for Minecraft's DimensionArgument: a dimension id resolved to the server's level.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;

/**
 * Without a listSuggestions override, Brigadier's default offers nothing here, whereas Minecraft
 * suggests the server's level ids.
 */
public class DimensionArgument implements ArgumentType<Identifier> {
	private static final DynamicCommandExceptionType UNKNOWN = new DynamicCommandExceptionType(id -> Component.literal("Unknown dimension: " + id));

	public static DimensionArgument dimension() {
		return new DimensionArgument();
	}

	public static ServerLevel getDimension(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
		Identifier id = context.getArgument(name, Identifier.class);
		ServerLevel level = context.getSource().getServer().getLevel(ResourceKey.create(Registries.DIMENSION, id));
		if (level == null) throw UNKNOWN.create(id);
		return level;
	}

	@Override
	public Identifier parse(StringReader reader) throws CommandSyntaxException {
		return IdentifierArgument.read(reader);
	}
}
