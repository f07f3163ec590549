// Stand-in for Minecraft's Structure: a registered kind of structure (e.g. a village); starts record where one stands.
package net.minecraft.world.level.levelgen.structure;

public class Structure {
}
