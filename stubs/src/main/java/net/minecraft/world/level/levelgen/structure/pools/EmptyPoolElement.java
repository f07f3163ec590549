// Stand-in for Minecraft's EmptyPoolElement: the pool entry that places nothing and ends a branch.
package net.minecraft.world.level.levelgen.structure.pools;

public final class EmptyPoolElement extends StructurePoolElement {
	public static final EmptyPoolElement INSTANCE = new EmptyPoolElement();

	private EmptyPoolElement() {
		super(StructureTemplatePool.Projection.RIGID);
	}

	@Override
	public String toString() {
		return "Empty";
	}
}
