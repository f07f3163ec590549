// Stand-in for Minecraft's worldgen data and structure placement: template pools, structure templates (a plain JSON form) and a structure generated where asked.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Dynamic;
import com.mojang.serialization.JsonOps;

import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.PoolElementStructurePiece;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.pools.EmptyPoolElement;
import net.minecraft.world.level.levelgen.structure.pools.JigsawPlacement;
import net.minecraft.world.level.levelgen.structure.pools.SinglePoolElement;
import net.minecraft.world.level.levelgen.structure.pools.StructurePoolElement;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorList;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.storage.LevelResource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Pools: data/<ns>/worldgen/template_pool/<path>.json in the game's shape
 * ({"elements": [{"weight": n, "element": {"element_type": "minecraft:single_pool_element"|"minecraft:empty_pool_element",
 * "location": id, "projection": "rigid", "processors": "minecraft:empty" | {"processors": [{"processor_type": id, ...}]}}}]}),
 * read once when the world loads. Templates: data/<ns>/structure/<path>.json, {"blocks": [{"pos": [x, y, z],
 * "state": "ns:block[prop=value,...]", "nbt": {...}}]} with positions inside one 16-block cell, read when placed.
 */
public final class Worldgen {
	private static final Logger LOGGER = LoggerFactory.getLogger("Worldgen");

	private Worldgen() {
	}

	public static void loadPools(MinecraftServer server, ResourceManager resources) {
		Registry<StructureTemplatePool> pools = server.registryAccess().lookupOrThrow(Registries.TEMPLATE_POOL);
		String dir = "worldgen/template_pool";
		resources.listResources(dir, f -> f.getPath().endsWith(".json")).forEach((file, r) -> {
			Identifier id = Identifier.fromNamespaceAndPath(file.getNamespace(), file.getPath().substring(dir.length() + 1, file.getPath().length() - 5));
			try {
				List<Pair<StructurePoolElement, Integer>> elements = new ArrayList<>();
				for (JsonElement e : read(r).getAsJsonArray("elements")) {
					JsonObject entry = e.getAsJsonObject();
					elements.add(Pair.of(element(entry.getAsJsonObject("element")), entry.has("weight") ? entry.get("weight").getAsInt() : 1));
				}
				if (!pools.containsKey(id)) Registry.register(pools, id, new StructureTemplatePool(elements));
			} catch (Exception e) {
				LOGGER.error("Couldn't load template pool {} ({}): {}", id, r.sourcePackId(), e.toString());
			}
		});
	}

	private static JsonObject read(Resource r) throws java.io.IOException {
		try (Reader reader = r.openAsReader()) {
			return JsonParser.parseReader(reader).getAsJsonObject();
		}
	}

	private static StructurePoolElement element(JsonObject json) {
		String type = json.get("element_type").getAsString();
		// Only empty, single and legacy single elements are read here, and the legacy type is
		// built as a plain single element; list and feature pool elements, which the game's codec
		// accepts, throw instead.
		if (type.equals("minecraft:empty_pool_element")) return EmptyPoolElement.INSTANCE;
		if (!type.equals("minecraft:single_pool_element") && !type.equals("minecraft:legacy_single_pool_element"))
			throw new IllegalArgumentException("unknown element_type " + type);
		List<StructureProcessor> processors = new ArrayList<>();
		JsonElement p = json.get("processors");
		// A processors value given as a registry id such as "minecraft:empty" is not looked up and
		// yields an empty list, whereas the game resolves it from the processor list registry.
		if (p != null && p.isJsonObject()) {
			for (JsonElement e : p.getAsJsonObject().getAsJsonArray("processors")) {
				Identifier type2 = Identifier.parse(e.getAsJsonObject().get("processor_type").getAsString());
				var codec = BuiltInRegistries.STRUCTURE_PROCESSOR.getValue(type2);
				if (codec == null) throw new IllegalArgumentException("unknown processor_type " + type2);
				processors.add(codec.codec().parse(JsonOps.INSTANCE, e).getOrThrow(IllegalArgumentException::new));
			}
		}
		String projection = json.has("projection") ? json.get("projection").getAsString() : "rigid";
		return StructurePoolElement.single(json.get("location").getAsString(), Holder.direct(new StructureProcessorList(processors)))
				.apply(projection.equals("terrain_matching") ? StructureTemplatePool.Projection.TERRAIN_MATCHING : StructureTemplatePool.Projection.RIGID);
	}

	/** Assembles a structure from the pool at pos (the engine's jigsaw), places its pieces and records its start. */
	public static void generate(ServerLevel level, Identifier poolId, BlockPos pos, int depth, Consumer<String> say) throws Exception {
		StructureTemplatePool pool = level.registryAccess().lookupOrThrow(Registries.TEMPLATE_POOL).getValue(poolId);
		if (pool == null) throw new IllegalArgumentException("no template pool " + poolId);
		Registry<Structure> structures = level.registryAccess().lookupOrThrow(Registries.STRUCTURE);
		Structure structure = structures.getValue(poolId);
		if (structure == null) structure = Registry.register(structures, poolId, new Structure());
		ResourceManager resources = new ResourceManager(PackType.SERVER_DATA, level.getServer().getWorldPath(LevelResource.ROOT).resolve("datapacks"));
		List<PoolElementStructurePiece> pieces = JigsawPlacement.addPieces(pool, pos, depth, RandomSource.create(pos.asLong()));
		int maxX = pos.getX();
		for (PoolElementStructurePiece piece : pieces) {
			BlockPos at = piece.getPosition();
			maxX = Math.max(maxX, at.getX() + 15);
			if (piece.getElement() instanceof SinglePoolElement single) {
				single.place(level, template(resources, single.getTemplateLocation()), at, piece.getRotation());
			}
			say.accept("placed " + piece.getElement() + " at " + at.getX() + " " + at.getY() + " " + at.getZ());
		}
		// The recorded box spans 16 blocks in y and z from pos, and in x out to 15 past the
		// furthest piece, rather than the union of the pieces' own boxes as in the game.
		level.structureManager().addStart(new StructureStart(structure, new ChunkPos(pos),
				new BoundingBox(pos.getX(), pos.getY(), pos.getZ(), maxX, pos.getY() + 15, pos.getZ() + 15)));
	}

	private static StructureTemplate template(ResourceManager resources, Identifier id) throws Exception {
		// Templates are JSON files under the world's datapacks folder here, not the NBT structure
		// files that the game's template manager loads.
		Identifier file = Identifier.fromNamespaceAndPath(id.getNamespace(), "structure/" + id.getPath() + ".json");
		Resource r = resources.getResource(file).orElseThrow(() -> new IllegalArgumentException("no structure template " + id));
		List<StructureTemplate.StructureBlockInfo> blocks = new ArrayList<>();
		for (JsonElement e : read(r).getAsJsonArray("blocks")) {
			JsonObject b = e.getAsJsonObject();
			var p = b.getAsJsonArray("pos");
			CompoundTag nbt = b.has("nbt") ? (CompoundTag) new Dynamic<>(JsonOps.INSTANCE, b.get("nbt")).convert(NbtOps.INSTANCE).getValue() : null;
			blocks.add(new StructureTemplate.StructureBlockInfo(new BlockPos(p.get(0).getAsInt(), p.get(1).getAsInt(), p.get(2).getAsInt()),
					state(b.get("state").getAsString()), nbt));
		}
		return new StructureTemplate(blocks);
	}

	/** "ns:block[prop=value,...]" */
	static BlockState state(String text) {
		int open = text.indexOf('[');
		Identifier id = Identifier.parse(open < 0 ? text : text.substring(0, open));
		Block block = BuiltInRegistries.BLOCK.getValue(id);
		if (block == null || !BuiltInRegistries.BLOCK.containsKey(id)) throw new IllegalArgumentException("unknown block " + id);
		BlockState state = block.defaultBlockState();
		if (open >= 0) for (String kv : text.substring(open + 1, text.length() - 1).split(",")) {
			String[] p = kv.split("=", 2);
			Property<?> property = state.getProperties().stream().filter(q -> q.getName().equals(p[0].strip())).findFirst()
					.orElseThrow(() -> new IllegalArgumentException(id + " has no property " + p[0]));
			state = with(state, property, p[1].strip());
		}
		return state;
	}

	private static <T extends Comparable<T>> BlockState with(BlockState state, Property<T> property, String value) {
		return state.setValue(property, property.getValue(value).orElseThrow(() -> new IllegalArgumentException("bad value " + value)));
	}
}
