// Stand-in for Minecraft's SinglePoolElement: a pool element that places one structure template through its processors.
package net.minecraft.world.level.levelgen.structure.pools;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorList;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

public class SinglePoolElement extends StructurePoolElement {
	private final Identifier template;
	private final Holder<StructureProcessorList> processors;

	protected SinglePoolElement(Identifier template, Holder<StructureProcessorList> processors, StructureTemplatePool.Projection projection) {
		super(projection);
		this.template = template;
		this.processors = processors;
	}

	/** The id of the template this element places. */
	public Identifier getTemplateLocation() {
		return template;
	}

	/** Places template (the one named by getTemplateLocation) at pos, turned by rotation, through this element's processors. */
	public void place(Level level, StructureTemplate template, BlockPos pos, Rotation rotation) {
		StructurePlaceSettings settings = new StructurePlaceSettings().setRotation(rotation);
		for (StructureProcessor processor : processors.value().list()) {
			settings.addProcessor(processor);
		}
		template.placeInWorld(level, pos, settings);
	}

	@Override
	public String toString() {
		return "Single[" + template + "]";
	}
}
