// Stand-in for Minecraft's Criterion: one criterion of an advancement, a trigger with the conditions decoded by its codec.
package net.minecraft.advancements;

public record Criterion<T>(CriterionTrigger<T> trigger, T triggerInstance) {
}
