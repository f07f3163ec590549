// Stand-in for Minecraft's EnvironmentAttribute: a named value of the surroundings, here a function of the level's time (ticks).
package net.minecraft.world.attribute;

import java.util.function.DoubleFunction;

public record EnvironmentAttribute<T>(String name, DoubleFunction<T> byTime) {
}
