// Stand-in for Minecraft's ParticleEngine: spawns particles through the registered providers (printing each once), and ticks them.
package net.minecraft.client.particle;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.AtlasIds;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;

import org.jetbrains.annotations.Nullable;

public class ParticleEngine {
	/** Provider registrations (the loaders' registries add here), made into providers with their sprites on first use. */
	private static final Map<ParticleType<?>, Function<SpriteSet, ? extends ParticleProvider<?>>> REGISTRATIONS = new LinkedHashMap<>();
	private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
	private final List<Particle> particles = new ArrayList<>();
	private final Consumer<String> console;

	public ParticleEngine(Consumer<String> console) {
		this.console = console;
	}

	public static <T extends ParticleOptions> void register(ParticleType<T> type, Function<SpriteSet, ParticleProvider<T>> registration) {
		REGISTRATIONS.put(type, registration);
	}

	/** Prints `[particle] <id> x y z` for the spawn; a type with no provider is printed as such and spawns nothing. */
	@SuppressWarnings("unchecked")
	@Nullable
	public Particle createParticle(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
		ClientLevel level = Minecraft.getInstance().level;
		Identifier id = BuiltInRegistries.PARTICLE_TYPE.getKey(options.getType());
		// The game builds every provider on resource reload; here one is built on the first spawn
		// of its type. A null from computeIfAbsent is not stored, so an unregistered type is
		// looked up again on every call.
		ParticleProvider<ParticleOptions> provider = (ParticleProvider<ParticleOptions>) providers.computeIfAbsent(options.getType(),
				type -> REGISTRATIONS.containsKey(type) ? REGISTRATIONS.get(type).apply(sprites(id)) : null);
		Particle particle = provider == null || level == null ? null : provider.createParticle(options, level, x, y, z, xd, yd, zd, level.getRandom());
		console.accept(String.format(Locale.ROOT, "[particle] %s %.2f %.2f %.2f%s", id, x, y, z, provider == null ? " (no provider)" : ""));
		if (particle != null) particles.add(particle);
		return particle;
	}

	/**
	 * The game caps how many particles stay alive; this list has no limit and drops a particle
	 * only once it is no longer alive.
	 */
	public void tick() {
		particles.removeIf(p -> {
			p.tick();
			return !p.isAlive();
		});
	}

	/** The sprites listed by assets/<ns>/particles/<path>.json, from the particle atlas. */
	private static SpriteSet sprites(Identifier type) {
		String path = "assets/" + type.getNamespace() + "/particles/" + type.getPath() + ".json";
		List<TextureAtlasSprite> sprites = new ArrayList<>();
		TextureAtlas atlas = Minecraft.getInstance().getAtlasManager().getAtlasOrThrow(AtlasIds.PARTICLES);
		try (InputStream in = ParticleEngine.class.getClassLoader().getResourceAsStream(path)) {
			if (in == null) throw new IllegalStateException("missing particle definition " + path);
			for (JsonElement t : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("textures"))
				sprites.add(atlas.getSprite(Identifier.parse(t.getAsString())));
		} catch (java.io.IOException e) {
			throw new IllegalStateException(path, e);
		}
		if (sprites.isEmpty()) throw new IllegalStateException("no textures in " + path);
		return new SpriteSet() {
			public TextureAtlasSprite get(int age, int lifetime) {
				return sprites.get(age * (sprites.size() - 1) / Math.max(1, lifetime));
			}

			public TextureAtlasSprite get(RandomSource random) {
				return sprites.get(random.nextInt(sprites.size()));
			}
		};
	}
}
