// Stand-in for Minecraft's StructurePlaceSettings: how a template is placed (rotation, processors).
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.block.Rotation;

public class StructurePlaceSettings {
	private Rotation rotation = Rotation.NONE;
	private final List<StructureProcessor> processors = new ArrayList<>();

	public StructurePlaceSettings setRotation(Rotation rotation) {
		this.rotation = rotation;
		return this;
	}

	public Rotation getRotation() {
		return rotation;
	}

	public StructurePlaceSettings addProcessor(StructureProcessor processor) {
		processors.add(processor);
		return this;
	}

	public List<StructureProcessor> getProcessors() {
		return processors;
	}
}
