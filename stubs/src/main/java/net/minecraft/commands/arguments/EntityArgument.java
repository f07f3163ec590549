// Stand-in for Minecraft's EntityArgument: a player selector (@a, @p, @r, @s) or a player name.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<EntityArgument.Selector> {
	private static final SimpleCommandExceptionType NO_PLAYERS = new SimpleCommandExceptionType(Component.literal("No player was found"));
	private static final SimpleCommandExceptionType BAD_SELECTOR = new SimpleCommandExceptionType(Component.literal("Unknown selector type"));
	private static final SimpleCommandExceptionType BAD_NAME = new SimpleCommandExceptionType(Component.literal("Invalid name or UUID"));

	/** {@code kind} is the selector letter, or 0 for a plain {@code name}. */
	public record Selector(char kind, String name) {
		public List<ServerPlayer> findPlayers(CommandSourceStack source) {
			List<ServerPlayer> all = new ArrayList<>(source.getServer().getPlayerList().getPlayers());
			switch (kind) {
				case 'a': return all;
				case 's': return source.getEntity() instanceof ServerPlayer p ? List.of(p) : List.of();
				case 'r': return all.isEmpty() ? all : List.of(all.get(ThreadLocalRandom.current().nextInt(all.size())));
				case 'p':
					return all.stream().filter(p -> p.level() == source.getLevel())
							.min(Comparator.comparingDouble(p -> p.distanceToSqr(source.getPosition()))).map(List::of).orElse(List.of());
				default:
					// Only a name lookup is done here, so a UUID string finds no player, though
					// Minecraft's argument takes a name or a UUID.
					ServerPlayer p = source.getServer().getPlayerList().getPlayerByName(name);
					return p == null ? List.of() : List.of(p);
			}
		}
	}

	public static EntityArgument players() {
		return new EntityArgument();
	}

	public static Collection<ServerPlayer> getPlayers(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
		List<ServerPlayer> found = context.getArgument(name, Selector.class).findPlayers(context.getSource());
		if (found.isEmpty()) throw NO_PLAYERS.create();
		return found;
	}

	@Override
	public Selector parse(StringReader reader) throws CommandSyntaxException {
		if (reader.canRead() && reader.peek() == '@') {
			reader.skip();
			char kind = reader.canRead() ? reader.read() : ' ';
			// Only the letter after @ is read here, so @e and bracketed options such as [limit=1]
			// fail, though Minecraft's selector parser accepts them.
			if ("apsr".indexOf(kind) < 0) throw BAD_SELECTOR.createWithContext(reader);
			return new Selector(kind, null);
		}
		String name = reader.readUnquotedString();
		if (name.isEmpty()) throw BAD_NAME.createWithContext(reader);
		return new Selector((char) 0, name);
	}
}
