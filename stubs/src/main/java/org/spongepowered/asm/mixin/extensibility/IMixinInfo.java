// Stand-in for Mixin's IMixinInfo: what a config plugin is told about the mixin being applied.
package org.spongepowered.asm.mixin.extensibility;

public interface IMixinInfo {
	String getClassName();
}
