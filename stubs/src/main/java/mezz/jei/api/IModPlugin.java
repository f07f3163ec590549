// Stand-in for JEI's IModPlugin: a mod's plugin, called to register recipes and told when the runtime comes and goes.
package mezz.jei.api;

import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.runtime.IJeiRuntime;
import net.minecraft.resources.Identifier;

public interface IModPlugin {
	Identifier getPluginUid();

	void registerRecipes(IRecipeRegistration registration);

	void onRuntimeAvailable(IJeiRuntime runtime);

	void onRuntimeUnavailable();
}
