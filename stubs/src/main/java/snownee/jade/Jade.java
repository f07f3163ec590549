// Stand-in for Jade itself: calls the plugins' registrations, then builds the tooltip of the block the player looks at.
package snownee.jade;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import snownee.jade.api.Accessor;
import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.config.IPluginConfig;

public final class Jade implements IWailaCommonRegistration, IWailaClientRegistration {
	public static final Jade INSTANCE = new Jade();
	private static final IPluginConfig CONFIG = new IPluginConfig() {
	};
	private final List<Map.Entry<Class<?>, IServerDataProvider<BlockAccessor>>> data = new ArrayList<>();
	private final List<Map.Entry<Class<?>, IBlockComponentProvider>> components = new ArrayList<>();
	private final List<RayTraceCallback> callbacks = new ArrayList<>();

	public void load(List<IWailaPlugin> plugins) {
		data.clear();
		components.clear();
		callbacks.clear();
		for (IWailaPlugin p : plugins) {
			p.register(this);
			p.registerClient(this);
		}
	}

	@Override
	public void registerBlockDataProvider(IServerDataProvider<BlockAccessor> provider, Class<? extends BlockEntity> blockEntity) {
		data.add(Map.entry(blockEntity, provider));
	}

	@Override
	public void registerBlockComponent(IBlockComponentProvider provider, Class<? extends Block> block) {
		components.add(Map.entry(block, provider));
	}

	@Override
	public void addRayTraceCallback(RayTraceCallback callback) {
		callbacks.add(callback);
	}

	@Override
	public BlockAccessor.Builder blockAccessor() {
		return new BlockAccessor.Builder();
	}

	/** The tooltip for {@code hit} seen from the client (none for air): the block's name, then the providers' lines, after the server filled its data. */
	public List<Component> tooltip(Level clientLevel, Player clientPlayer, ServerPlayer serverPlayer, BlockHitResult hit) {
		if (clientLevel.getBlockState(hit.getBlockPos()).isAir()) return List.of();
		Accessor<?> original = blockAccessor().level(clientLevel).player(clientPlayer).blockState(clientLevel.getBlockState(hit.getBlockPos()))
				.blockEntity(clientLevel.getBlockEntity(hit.getBlockPos())).hit(hit).build(), seen = original;
		for (RayTraceCallback c : callbacks) seen = c.onRayTrace(hit, seen, original);
		if (!(seen instanceof BlockAccessor client)) return List.of();
		// The server's half: the same block seen by the server player; the tag it fills is what the client receives.
		BlockAccessor server = blockAccessor().from(client).level(serverPlayer.level()).player(serverPlayer)
				.blockEntity(serverPlayer.level().getBlockEntity(client.getPosition())).build();
		for (var e : data)
			if (e.getKey().isInstance(server.getBlockEntity())) e.getValue().appendServerData(server.getServerData(), server);
		// Only the block's name heads the lines; real Jade adds the name and the mod name through
		// its own core providers, subject to its config.
		List<Component> lines = new ArrayList<>(List.of(client.getBlockState().getBlock().getName()));
		// Providers run in registration order with no config check; Jade orders them by priority
		// and skips disabled ones.
		for (var e : components)
			if (e.getKey().isInstance(client.getBlockState().getBlock())) e.getValue().appendTooltip(lines::add, client, CONFIG);
		return lines;
	}
}
