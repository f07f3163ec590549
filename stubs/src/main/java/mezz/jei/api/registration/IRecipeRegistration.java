// Stand-in for JEI's IRecipeRegistration: where plugins add recipes and information pages.
package mezz.jei.api.registration;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public interface IRecipeRegistration {
	void addItemStackInfo(List<ItemStack> stacks, Component... lines);
}
