// Stand-in for Fabric API's ResourceCondition: decides whether a data file with this condition loads.
package net.fabricmc.fabric.api.resource.conditions.v1;

import net.minecraft.resources.RegistryOps;

import org.jetbrains.annotations.Nullable;

public interface ResourceCondition {
	ResourceConditionType<?> getType();

	boolean test(@Nullable RegistryOps.RegistryInfoLookup registryInfo);
}
