// Stand-in for Minecraft's IdentifierArgument: reads a namespaced id such as minecraft:plains.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class IdentifierArgument implements ArgumentType<Identifier> {
	private static final SimpleCommandExceptionType INVALID = new SimpleCommandExceptionType(Component.literal("Invalid ID"));

	public static IdentifierArgument id() {
		return new IdentifierArgument();
	}

	public static Identifier getId(CommandContext<CommandSourceStack> context, String name) {
		return context.getArgument(name, Identifier.class);
	}

	@Override
	public Identifier parse(StringReader reader) throws CommandSyntaxException {
		return read(reader);
	}

	static Identifier read(StringReader reader) throws CommandSyntaxException {
		int start = reader.getCursor();
		while (reader.canRead() && "abcdefghijklmnopqrstuvwxyz0123456789_-.:/".indexOf(reader.peek()) >= 0) reader.skip();
		Identifier id = Identifier.tryParse(reader.getString().substring(start, reader.getCursor()));
		if (id == null || reader.getCursor() == start) {
			reader.setCursor(start);
			throw INVALID.createWithContext(reader);
		}
		return id;
	}
}
