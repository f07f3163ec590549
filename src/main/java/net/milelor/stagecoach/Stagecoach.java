package net.milelor.stagecoach;

import java.util.ArrayList;
import java.util.List;

import net.milelor.stagecoach.block.StagecoachBlock;
import net.milelor.stagecoach.block.StagecoachPartBlock;
import net.milelor.stagecoach.config.StagecoachConfig;
import net.milelor.stagecoach.net.Packets;
import net.milelor.stagecoach.net.ServerNet;
import net.milelor.stagecoach.platform.Platform;
import net.milelor.stagecoach.travel.StagecoachService;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Stagecoach {
	public static final String MOD_ID = "stagecoach";

	private Stagecoach() {
	}

	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	public static final String CONFIG_FILE = MOD_ID + ".json";
	public static final String CLIENT_CONFIG_FILE = MOD_ID + "-client.json";

	/**
	 * Build an identifier in this mod's namespace.
	 */
	public static Identifier id(String path) {
		return Identifier.fromNamespaceAndPath(MOD_ID, path);
	}

	/**
	 * Build a translatable component for a key under {@code stagecoach.}.
	 */
	public static MutableComponent text(String key, Object... args) {
		return Component.translatable(MOD_ID + "." + key, args);
	}

	/**
	 * Loader-independent setup: config, payload channels and server packet
	 * receivers.
	 */
	public static void init() {
		reloadConfig();

		Platform.get().registerChannels(Packets.TO_CLIENT, Packets.TO_SERVER);
		ServerNet.init();
	}

	/**
	 * Parse {@code config/stagecoach.json} and log every warning the loader
	 * reports. Returns the warnings so callers can echo them to the sender.
	 */
	public static List<String> reloadConfig() {
		List<String> warnings = new ArrayList<>();
		StagecoachConfig.set(StagecoachConfig.load(Platform.get().configDir().resolve(CONFIG_FILE), warnings));
		for (String warning : warnings) {
			LOGGER.warn("config/{}: {}", CONFIG_FILE, warning);
		}
		return warnings;
	}

	/**
	 * Shared break-protection gate. Returns {@code false} (and tells the
	 * player why via the action bar) when the service refuses breaking the
	 * coach block at {@code pos}.
	 */
	public static boolean onBreakAttempt(Level level, Player player, BlockPos pos, BlockState state) {
		if (!(state.getBlock() instanceof StagecoachBlock) && !(state.getBlock() instanceof StagecoachPartBlock)) {
			return true;
		}
		Component refusal = StagecoachService.breakRefusal(level, pos, state, player);
		if (refusal == null) {
			return true;
		}
		player.sendOverlayMessage(refusal.copy().withStyle(ChatFormatting.RED));
		return false;
	}
}
