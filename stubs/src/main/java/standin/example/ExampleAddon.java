// Stand-in for another mod using Stagecoach's public API and events (what a plug-in's author writes); the `api` console verb drives it.
package standin.example;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import net.milelor.stagecoach.api.JourneyOptions;
import net.milelor.stagecoach.api.StagecoachAPI;
import net.milelor.stagecoach.api.StopView;
import net.milelor.stagecoach.api.event.CoachBreakEvent;
import net.milelor.stagecoach.api.event.CoachPlaceEvent;
import net.milelor.stagecoach.api.event.DestinationListEvent;
import net.milelor.stagecoach.api.event.JourneyPreStartEvent;
import net.milelor.stagecoach.api.event.StopDiscoverEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.bus.EventBus;
import net.minecraftforge.eventbus.api.listener.EventListener;

public final class ExampleAddon {
	/** Removes each listener this example added. */
	private static final List<Runnable> REMOVE = new ArrayList<>();

	private ExampleAddon() {
	}

	/** api stops | find|discover|forget|travel <name> [free] [instant] [anywhere] | travelling | cancel
	 *  | veto <message> | fare <cost> <seconds> | deny place|break|discover [message] | hide <name> | clear */
	public static void run(ServerPlayer player, String[] a, Consumer<String> out) {
		StagecoachAPI api = StagecoachAPI.get();
		MinecraftServer server = player.level().getServer();
		String who = player.getName().getString(), arg = String.join(" ", Arrays.copyOfRange(a, Math.min(1, a.length), a.length));
		Component message = Component.literal(arg.replaceFirst("^(place|break|discover) ?", ""));
		switch (a.length == 0 ? "" : a[0]) {
			case "stops" -> api.getStops(server).forEach(s -> out.accept(line(api, player, s)));
			case "find" -> out.accept(api.findStopByName(server, arg).map(s -> line(api, player, s)).orElse("no single stop named " + arg));
			case "discover", "forget" -> {
				StopView stop = stop(api, server, a[1]);
				if (a[0].equals("discover")) api.discover(player, stop);
				else api.forget(player, stop);
				out.accept(line(api, player, stop));
			}
			case "travel" -> {
				List<String> opts = List.of(a).subList(2, a.length);
				out.accept(who + " to " + a[1] + ": " + api.startJourney(player, stop(api, server, a[1]),
						new JourneyOptions(opts.contains("free"), opts.contains("instant"), opts.contains("anywhere"), false, false)));
			}
			case "travelling" -> out.accept(who + (api.isTravelling(player) ? " is travelling" : " is not travelling"));
			case "cancel" -> {
				api.cancelJourney(player);
				out.accept(who + "'s journey cancelled");
			}
			case "veto" -> add(out, JourneyPreStartEvent.BUS, JourneyPreStartEvent.BUS.addListener(e -> {
				e.setFailMessage(message);
				return true;
			}));
			case "fare" -> add(out, JourneyPreStartEvent.BUS, JourneyPreStartEvent.BUS.addListener(e -> {
				e.setCost(Integer.parseInt(a[1]));
				e.setTravelSeconds(Integer.parseInt(a[2]));
				return false;
			}));
			case "deny" -> {
				switch (a[1]) {
					case "place" -> add(out, CoachPlaceEvent.BUS, CoachPlaceEvent.BUS.addListener(e -> {
						e.setFailMessage(message);
						return true;
					}));
					case "break" -> add(out, CoachBreakEvent.BUS, CoachBreakEvent.BUS.addListener(e -> {
						e.setFailMessage(message);
						return true;
					}));
					default -> add(out, StopDiscoverEvent.BUS, StopDiscoverEvent.BUS.addListener(e -> true));
				}
			}
			case "hide" -> add(out, DestinationListEvent.BUS, DestinationListEvent.BUS.addListener(e -> e.getDestinations().removeIf(d -> d.stop().name().equals(arg))));
			case "clear" -> {
				REMOVE.forEach(Runnable::run);
				out.accept(REMOVE.size() + " listener(s) removed");
				REMOVE.clear();
			}
			default -> out.accept("api stops | find|discover|forget|travel <name> [free] [instant] [anywhere] | travelling | cancel | veto <message>"
					+ " | fare <cost> <seconds> | deny place|break|discover [message] | hide <name> | clear");
		}
	}

	private static StopView stop(StagecoachAPI api, MinecraftServer server, String name) {
		return api.findStopByName(server, name).orElseThrow(() -> new IllegalArgumentException("no single stop named " + name));
	}

	private static String line(StagecoachAPI api, ServerPlayer player, StopView s) {
		return "#" + s.id() + " " + s.name() + " " + s.dimension().identifier() + " " + s.pos().getX() + " " + s.pos().getY() + " " + s.pos().getZ()
				+ (api.isDiscovered(player, s) ? " discovered" : " not discovered") + " by " + player.getName().getString();
	}

	private static <T> void add(Consumer<String> out, EventBus<T> bus, EventListener listener) {
		REMOVE.add(() -> bus.removeListener(listener));
		out.accept("listener added (" + REMOVE.size() + ")");
	}
}
