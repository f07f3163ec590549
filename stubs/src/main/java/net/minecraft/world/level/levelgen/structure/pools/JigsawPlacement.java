// Stand-in for Minecraft's JigsawPlacement: assembles a structure's pieces from a template pool.
package net.minecraft.world.level.levelgen.structure.pools;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.PoolElementStructurePiece;

public final class JigsawPlacement {
	private JigsawPlacement() {
	}

	/**
	 * A simplified jigsaw: the start piece is the first non-empty element of the pool at start; each piece then has
	 * one connector, east along x, filled from the same pool until maxDepth (an empty element ends the branch).
	 */
	public static List<PoolElementStructurePiece> addPieces(StructureTemplatePool pool, BlockPos start, int maxDepth, RandomSource random) {
		List<PoolElementStructurePiece> pieces = new ArrayList<>();
		for (StructurePoolElement element : pool.getShuffledTemplates(random)) {
			if (element != EmptyPoolElement.INSTANCE) {
				PoolElementStructurePiece first = new PoolElementStructurePiece(element, start, Rotation.NONE);
				pieces.add(first);
				Placer placer = new Placer(pool, pieces, random);
				placer.placing.add(new PieceState(first, 0));
				while (!placer.placing.isEmpty()) {
					PieceState next = placer.placing.poll();
					if (next.depth < maxDepth) {
						placer.tryPlacingChildren(next.piece, next.depth);
					}
				}
				break;
			}
		}
		return pieces;
	}

	private record PieceState(PoolElementStructurePiece piece, int depth) {
	}

	static final class Placer {
		private final StructureTemplatePool pool;
		private final List<? super PoolElementStructurePiece> pieces;
		private final RandomSource random;
		private final Deque<PieceState> placing = new ArrayDeque<>();

		Placer(StructureTemplatePool pool, List<? super PoolElementStructurePiece> pieces, RandomSource random) {
			this.pool = pool;
			this.pieces = pieces;
			this.random = random;
		}

		/** Fills the piece's connector with the first element the pool offers. */
		void tryPlacingChildren(PoolElementStructurePiece piece, int depth) {
			for (StructurePoolElement element : pool.getShuffledTemplates(random)) {
				if (element == EmptyPoolElement.INSTANCE) {
					return;
				}
				PoolElementStructurePiece child = new PoolElementStructurePiece(element, piece.getPosition().offset(16, 0, 0), Rotation.NONE);
				pieces.add(child);
				placing.add(new PieceState(child, depth + 1));
				return;
			}
		}
	}
}
