// Stand-in for Minecraft's StructurePoolElement: one entry of a template pool, with its terrain projection.
package net.minecraft.world.level.levelgen.structure.pools;

import java.util.function.Function;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorList;

public abstract class StructurePoolElement {
	private volatile StructureTemplatePool.Projection projection;

	protected StructurePoolElement(StructureTemplatePool.Projection projection) {
		this.projection = projection;
	}

	/** An element placing the template id through processors; the function picks its projection. */
	public static Function<StructureTemplatePool.Projection, SinglePoolElement> single(String id, Holder<StructureProcessorList> processors) {
		return projection -> new SinglePoolElement(Identifier.parse(id), processors, projection);
	}
}
