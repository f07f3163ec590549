// Stand-in for Minecraft's ServerLevel: a level on the server, ticking game time and random ticks, saved as the list of changed blocks.
package net.minecraft.server.level;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.LevelResource;

import org.jetbrains.annotations.Nullable;

public class ServerLevel extends Level {
	private final MinecraftServer server;
	private final RandomSource random = RandomSource.create();
	private final StructureManager structureManager = new StructureManager();

	public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
		super(dimension, server.registryAccess(), false);
		this.server = server;
	}

	@Override
	public MinecraftServer getServer() {
		return server;
	}

	/** A dropped item shows where it lands. */
	@Override
	public boolean addFreshEntity(Entity entity) {
		if (entity instanceof ItemEntity item)
			server.console().accept("[drop] " + item.getItem().getCount() + " " + BuiltInRegistries.ITEM.getKey(item.getItem().getItem())
					+ " at " + (int) Math.floor(item.getX()) + " " + (int) Math.floor(item.getY()) + " " + (int) Math.floor(item.getZ()));
		return super.addFreshEntity(entity);
	}

	@Override
	public List<ServerPlayer> players() {
		List<ServerPlayer> out = new ArrayList<>();
		for (Entity e : entities) if (e instanceof ServerPlayer p) out.add(p);
		return out;
	}

	public long getSeed() {
		return server.getWorldSeed();
	}

	public StructureManager structureManager() {
		return structureManager;
	}

	public void setGameTime(long time) {
		gameTime = time;
	}

	/** The flat world is plains everywhere. */
	public Holder<Biome> getBiome(BlockPos pos) {
		var biomes = registryAccess().lookupOrThrow(Registries.BIOME);
		return biomes.wrapAsHolder(biomes.getValue(Identifier.withDefaultNamespace("plains")));
	}

	/** Sends the sound to the players within 16 blocks per unit of volume. */
	public void playSound(@Nullable Entity except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
		double range = 16.0 * Math.max(1.0F, volume);
		for (ServerPlayer p : players())
			if (p != except && p.distanceToSqr(new net.minecraft.world.phys.Vec3(x, y, z)) <= range * range)
				p.connection.send(new ClientboundSoundPacket(Holder.direct(sound), source, x, y, z, volume, pitch, random.nextLong()));
	}

	/** One tick: game time, then a random tick for about 3 in 4096 of the randomly ticking changed blocks. */
	public void tick() {
		gameTime++;
		for (Map.Entry<BlockPos, BlockState> e : List.copyOf(blockChanges().entrySet()))
			if (e.getValue().isRandomlyTicking() && random.nextInt(4096) < 3 && getBlockState(e.getKey()) == e.getValue())
				e.getValue().randomTick(this, e.getKey(), random);
	}

	private Path file() {
		Identifier id = dimension().identifier();
		// Minecraft stores the overworld in the world folder itself and the nether and end in
		// DIM-1 and DIM1. Only its other dimensions go under dimensions/<namespace>/<path>. This
		// stub puts every level there, the overworld too.
		return server.getWorldPath(LevelResource.ROOT).resolve("dimensions").resolve(id.getNamespace()).resolve(id.getPath()).resolve("blocks.dat");
	}

	/** Writes every changed position with its state and block entity data. */
	public void save() {
		ListTag blocks = new ListTag();
		blockChanges().forEach((pos, state) -> {
			CompoundTag b = new CompoundTag();
			b.putLong("pos", pos.asLong());
			b.putString("state", state.toString());
			BlockEntity be = getBlockEntity(pos);
			if (be != null) b.put("block_entity", be.saveWithFullMetadata());
			blocks.add(b);
		});
		CompoundTag root = new CompoundTag();
		root.put("blocks", blocks);
		try {
			Files.createDirectories(file().getParent());
			NbtIo.writeCompressed(root, file());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Reads back what {@link #save} wrote. */
	public void load() {
		if (!Files.isRegularFile(file())) return;
		try {
			for (CompoundTag b : NbtIo.readCompressed(file(), NbtAccounter.unlimitedHeap()).getListOrEmpty("blocks").compoundStream().toList()) {
				BlockPos pos = BlockPos.of(b.getLongOr("pos", 0L));
				BlockState state = BlockState.parse(b.getStringOr("state", ""));
				if (state == null) continue;
				setBlock(pos, state, Block.UPDATE_ALL);
				BlockEntity be = getBlockEntity(pos);
				if (be != null) be.loadWithComponents(b.getCompoundOrEmpty("block_entity"));
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
