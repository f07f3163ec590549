// Stand-in for Minecraft's Minecraft: the client, with its level, player, screens, sounds, particles and renderers, ticked after the integrated server.
package net.minecraft.client;

import java.nio.file.Path;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.model.AtlasManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.phys.HitResult;

import org.jetbrains.annotations.Nullable;

import standin.LoaderHooks;

public class Minecraft implements Executor {
	private static Minecraft instance;
	public final Options options = new Options();
	public final Font font = new Font();
	public final Gui gui;
	public final ParticleEngine particleEngine;
	public final GameRenderer gameRenderer = new GameRenderer();
	public final LevelRenderer levelRenderer;
	public @Nullable ClientLevel level;
	public @Nullable LocalPlayer player;
	/** What the crosshair points at; the console's look, place and use verbs set it. */
	public @Nullable HitResult hitResult;
	private final LoaderHooks hooks;
	private final SoundManager soundManager;
	private final TextureManager textureManager = new TextureManager();
	private final AtlasManager atlasManager = new AtlasManager();
	private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
	private final DeltaTracker deltaTracker = runsNormally -> 0.0F;
	private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
	private @Nullable ClientPacketListener connection;

	/** Creates the client and runs the client resource reload with the packs under {@code resourcepacks};
	 * {@code console} receives what the player would see. */
	public Minecraft(LoaderHooks hooks, Path resourcepacks, Consumer<String> console) {
		if (instance != null) instance.disconnect(); // one client a process: a new game's client replaces the last one
		instance = this;
		this.hooks = hooks;
		this.soundManager = new SoundManager(console);
		this.gui = new Gui(this, console);
		this.particleEngine = new ParticleEngine(console);
		this.levelRenderer = new LevelRenderer(this);
		ResourceManager resources = new ResourceManager(PackType.CLIENT_RESOURCES, resourcepacks);
		soundManager.reload(resources);
		hooks.clientResources(resources);
	}

	public LoaderHooks hooks() {
		return hooks;
	}

	public static Minecraft getInstance() {
		return instance;
	}

	/** Queues a task for the client's next tick. */
	@Override
	public void execute(Runnable task) {
		tasks.add(task);
	}

	public SoundManager getSoundManager() {
		return soundManager;
	}

	public TextureManager getTextureManager() {
		return textureManager;
	}

	public AtlasManager getAtlasManager() {
		return atlasManager;
	}

	public EntityRenderDispatcher getEntityRenderDispatcher() {
		return entityRenderDispatcher;
	}

	public DeltaTracker getDeltaTracker() {
		return deltaTracker;
	}

	public @Nullable ClientPacketListener getConnection() {
		return connection;
	}

	/** Joins the world over the server's end of a player's connection: that player's level and a LocalPlayer, then the join moment. */
	public void join(ServerGamePacketListenerImpl serverEnd) {
		connection = new ClientPacketListener(serverEnd);
		follow(serverEnd.player);
		hooks.clientJoined(this, connection);
	}

	/** Leaves the world: the disconnect moment, then no screen, level or player. */
	public void disconnect() {
		if (connection == null) return;
		hooks.clientDisconnected(this, connection);
		gui.setScreen(null);
		connection = null;
		level = null;
		player = null;
	}

	/** The local player follows its server player into its level (a new ClientLevel on a dimension change). */
	private void follow(ServerPlayer sp) {
		if (level == null || level.dimension() != sp.level().dimension()) {
			level = new ClientLevel(this, sp.level());
			player = new LocalPlayer(level, sp.getGameProfile());
		}
		level.tickPlayers(player);
	}

	/** One client tick: received packets and queued tasks, the loader's end-of-tick moment, the screen and particles, then one frame. */
	public void tick() {
		if (connection == null) return;
		follow(connection.serverPlayer());
		connection.tick(this);
		for (Runnable task; (task = tasks.poll()) != null; ) task.run();
		hooks.clientTick(this);
		gui.tick();
		particleEngine.tick();
		frame();
	}

	/** One frame: the level pass, then the GUI. */
	private void frame() {
		levelRenderer.renderLevel(deltaTracker);
		gui.render(deltaTracker);
	}
}
