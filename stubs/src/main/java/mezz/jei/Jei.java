// Stand-in for JEI itself: starts the plugins when a world is joined and keeps the information pages they add.
package mezz.jei;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.runtime.IJeiRuntime;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class Jei implements IRecipeRegistration, IJeiRuntime {
	public static final Jei INSTANCE = new Jei();
	private final Map<Item, List<Component>> info = new LinkedHashMap<>();
	private final List<IModPlugin> plugins = new ArrayList<>();

	/** Joining a world: the last world's runtime goes away, the plugins register again and get the new one. */
	public void start(List<IModPlugin> found) {
		for (IModPlugin p : plugins) p.onRuntimeUnavailable();
		plugins.clear();
		info.clear();
		plugins.addAll(found);
		for (IModPlugin p : plugins) p.registerRecipes(this);
		for (IModPlugin p : plugins) p.onRuntimeAvailable(this);
	}

	@Override
	public void addItemStackInfo(List<ItemStack> stacks, Component... lines) {
		for (ItemStack s : stacks) info.computeIfAbsent(s.getItem(), i -> new ArrayList<>()).addAll(List.of(lines));
	}

	/** The information page of an item: its lines, empty when none. */
	public List<Component> info(Item item) {
		return info.getOrDefault(item, List.of());
	}
}
