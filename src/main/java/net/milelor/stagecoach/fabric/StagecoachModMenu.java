/*
 * Exposes the client config screen to Mod Menu, which builds a new ClientConfigScreen from the
 * parent screen each time it opens.
 */
package net.milelor.stagecoach.fabric;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.milelor.stagecoach.client.screen.ClientConfigScreen;

public class StagecoachModMenu implements ModMenuApi {
	@Override
	public ConfigScreenFactory<?> getModConfigScreenFactory() {
		return ClientConfigScreen::new;
	}
}
