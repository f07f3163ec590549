// Stand-in for JourneyMap's IClientPlugin: a mod's client plugin, handed the API on start.
package journeymap.api.v2.client;

public interface IClientPlugin {
	String getModId();

	void initialize(IClientAPI api);
}
