// Stand-in for Jade's IWailaPlugin: a mod's plugin, called to register its providers.
package snownee.jade.api;

public interface IWailaPlugin {
	void register(IWailaCommonRegistration registration);

	void registerClient(IWailaClientRegistration registration);
}
