// Stand-in for Minecraft's BlockPosArgument: three block coordinates, each an integer or ~ (relative, with an optional offset).
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

public class BlockPosArgument implements ArgumentType<BlockPosArgument.Coordinates> {
	private static final SimpleCommandExceptionType INCOMPLETE = new SimpleCommandExceptionType(Component.literal("Incomplete (expected 3 coordinates)"));
	private static final SimpleCommandExceptionType OUT_OF_WORLD = new SimpleCommandExceptionType(Component.literal("That position is out of this world!"));

	/** Per axis: whether it is relative to the source, and the number. */
	public record Coordinates(boolean[] relative, double[] value) {
		public BlockPos getBlockPos(CommandSourceStack source) {
			Vec3 at = source.getPosition();
			double[] base = {at.x, at.y, at.z};
			double[] p = new double[3];
			for (int i = 0; i < 3; i++) p[i] = relative[i] ? base[i] + value[i] : value[i];
			return BlockPos.containing(p[0], p[1], p[2]);
		}
	}

	public static BlockPosArgument blockPos() {
		return new BlockPosArgument();
	}

	public static BlockPos getLoadedBlockPos(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
		BlockPos pos = context.getArgument(name, Coordinates.class).getBlockPos(context.getSource());
		// Only world bounds are checked here; Minecraft's getLoadedBlockPos also throws when the
		// chunk at the position is not loaded.
		if (!context.getSource().getLevel().isInWorldBounds(pos)) throw OUT_OF_WORLD.create();
		return pos;
	}

	@Override
	public Coordinates parse(StringReader reader) throws CommandSyntaxException {
		boolean[] relative = new boolean[3];
		double[] value = new double[3];
		for (int i = 0; i < 3; i++) {
			if (i > 0) {
				if (!reader.canRead() || reader.peek() != ' ') throw INCOMPLETE.createWithContext(reader);
				reader.skip();
			}
			if (!reader.canRead()) throw INCOMPLETE.createWithContext(reader);
			// Local ^ coordinates, which Minecraft accepts, are not handled here: a leading ^
			// fails in readInt.
			relative[i] = reader.peek() == '~';
			if (relative[i]) reader.skip();
			if (!relative[i]) value[i] = reader.readInt();
			else if (reader.canRead() && reader.peek() != ' ') value[i] = reader.readDouble();
		}
		return new Coordinates(relative, value);
	}
}
