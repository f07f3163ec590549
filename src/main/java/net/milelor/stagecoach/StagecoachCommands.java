/*
 * Builds the admin-only /stagecoach command tree for Brigadier and carries out each subcommand
 * against the server's shared StagecoachState. Each `executes` lambda passes booleans that record
 * which optional arguments the typed path included, and the handler reads only those arguments.
 * Subcommands that act on one stop first turn the "stop" argument into a single CoachRecord
 * through resolve, then change that record or the state. Create, rename, flag, remove and
 * discovery edits also push stop lists to clients through ServerNet; cost and scene edits only
 * tell the state it changed. Export and import hand off entirely to StopExport.
 */
package net.milelor.stagecoach;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.milelor.stagecoach.api.CreatedBy;
import net.milelor.stagecoach.block.StagecoachBlock;
import net.milelor.stagecoach.block.StagecoachBlockEntity;
import net.milelor.stagecoach.block.StagecoachStructure;
import net.milelor.stagecoach.config.StagecoachConfig;
import net.milelor.stagecoach.net.ServerNet;
import net.milelor.stagecoach.permission.Permissions;
import net.milelor.stagecoach.travel.CoachNames;
import net.milelor.stagecoach.travel.CoachRecord;
import net.milelor.stagecoach.travel.Journey;
import net.milelor.stagecoach.travel.JourneyManager;
import net.milelor.stagecoach.travel.SafeSpot;
import net.milelor.stagecoach.travel.StagecoachService;
import net.milelor.stagecoach.travel.StagecoachState;
import net.milelor.stagecoach.travel.StopExport;
import net.milelor.stagecoach.travel.TravelMath;
import net.milelor.stagecoach.worldgen.StructureInjections;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.DimensionArgument;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.GameProfileArgument;
import net.minecraft.commands.arguments.IdentifierArgument;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.NameAndId;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The {@code /stagecoach} admin commands.
 *
 * <p>A stop can be referred to by {@code #id}, by a bare id, or by name. When the argument
 * matches several stops the command refuses to act and lists them; nothing is picked silently.
 */
public final class StagecoachCommands {
    /**
     * Rows per page in the stop list; both the page count and the slicing in list divide by it.
     */
    private static final int PER_PAGE = 10;

    /**
     * Holds only static command code and is never instantiated.
     */
    private StagecoachCommands() {}

    /** Horizontal facings offered as suggestions. */
    private static final List<String> FACINGS = List.of("north", "east", "south", "west");

    /**
     * Thrown by resolve when no stop matches the text, and by teleport when the stop's dimension
     * has no loaded level.
     */
    private static final DynamicCommandExceptionType NO_STOP =
            new DynamicCommandExceptionType(s -> Stagecoach.text("command.no_stop", s));
    private static final DynamicCommandExceptionType AMBIGUOUS =
            new DynamicCommandExceptionType(s -> Stagecoach.text("command.ambiguous", s));
    private static final DynamicCommandExceptionType BAD_FACING =
            new DynamicCommandExceptionType(s -> Stagecoach.text("command.bad_facing", s));
    private static final DynamicCommandExceptionType BAD_WOOD =
            new DynamicCommandExceptionType(s -> Stagecoach.text("command.bad_wood", s));
    private static final DynamicCommandExceptionType BAD_NAME =
            new DynamicCommandExceptionType(n -> Stagecoach.text("error.bad_name", n));
    /**
     * Its argument must already be a Component, because the factory casts it rather than
     * translating it; create passes structure and placement refusal messages through unchanged.
     */
    private static final DynamicCommandExceptionType REFUSED =
            new DynamicCommandExceptionType(t -> (Component) t);
    /**
     * Raised by setowner when the profile argument, which can be a selector, yields zero profiles
     * or more than one.
     */
    private static final SimpleCommandExceptionType ONE_PLAYER =
            new SimpleCommandExceptionType(Stagecoach.text("command.one_player"));

    /** Suggests every stop's name, quoted where needed. */
    private static final SuggestionProvider<CommandSourceStack> STOPS = (c, b) -> {
        // Reads the live state on every suggestion request, so new and renamed stops appear at
        // once; quoting names that contain spaces lets them parse back through the string() stop
        // argument.
        List<String> names = new ArrayList<>();
        for (CoachRecord r : StagecoachState.get(c.getSource().getServer()).coaches())
            names.add(StringArgumentType.escapeIfRequired(r.name));
        return SharedSuggestionProvider.suggest(names, b);
    };

    /**
     * Offers each StagecoachWood value by its serialized name; the wood argument itself is a free
     * word, so only wood() decides what is valid.
     */
    private static final SuggestionProvider<CommandSourceStack> WOODS = (c, b) -> {
        List<String> woods = new ArrayList<>();
        for (StagecoachWood w : StagecoachWood.values()) woods.add(w.getSerializedName());
        return SharedSuggestionProvider.suggest(woods, b);
    };

    // ---- registration ------------------------------------------------------------------

    public static void register(CommandDispatcher<CommandSourceStack> d) {
        // The isAdmin check sits on the root literal, so it gates every subcommand below it. In
        // the create chain each deeper node flips one more boolean to true, so create(c, true,
        // true, false, false) means name, pos and facing were typed. Both list and export/import
        // use plain arguments, and "force", "keepCoach", "free", "instant", "none", "replace" and
        // "*" are literals.
        d.register(Commands.literal("stagecoach")
                .requires(StagecoachCommands::isAdmin)

                // ---- /stagecoach reload ----
                .then(Commands.literal("reload").executes(StagecoachCommands::reload))

                // ---- /stagecoach stop ... : creating and curating stops ----
                .then(Commands.literal("stop")

                        // create <name> [<pos> [<facing> [<wood> [force]]]]
                        .then(Commands.literal("create")
                                .then(Commands.argument("name", StringArgumentType.string())
                                        .executes(c -> create(c, false, false, false, false))
                                        .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                                .executes(c -> create(c, true, false, false, false))
                                                .then(Commands.argument("facing", StringArgumentType.word())
                                                        .suggests((c, b) -> SharedSuggestionProvider.suggest(FACINGS, b))
                                                        .executes(c -> create(c, true, true, false, false))
                                                        .then(Commands.argument("wood", StringArgumentType.word())
                                                                .suggests(WOODS)
                                                                .executes(c -> create(c, true, true, true, false))
                                                                .then(Commands.literal("force")
                                                                        .executes(c -> create(c, true, true, true, true))))))))

                        // list [dimension] [page]
                        .then(Commands.literal("list")
                                .executes(c -> list(c, null, 1))
                                .then(Commands.argument("page", IntegerArgumentType.integer(1))
                                        .executes(c -> list(c, null, IntegerArgumentType.getInteger(c, "page"))))
                                .then(Commands.argument("dimension", DimensionArgument.dimension())
                                        .executes(c -> list(c, DimensionArgument.getDimension(c, "dimension").dimension(), 1))
                                        .then(Commands.argument("page", IntegerArgumentType.integer(1))
                                                .executes(c -> list(c, DimensionArgument.getDimension(c, "dimension").dimension(),
                                                        IntegerArgumentType.getInteger(c, "page"))))))

                        .then(Commands.literal("info").then(stopArgument().executes(StagecoachCommands::info)))
                        .then(Commands.literal("rename").then(stopArgument()
                                .then(Commands.argument("newName", StringArgumentType.greedyString())
                                        .executes(StagecoachCommands::rename))))
                        .then(Commands.literal("setowner").then(stopArgument()
                                .then(Commands.literal("none").executes(c -> setOwner(c, false)))
                                .then(Commands.argument("player", GameProfileArgument.gameProfile())
                                        .executes(c -> setOwner(c, true)))))
                        .then(Commands.literal("flag")
                                .then(flag("public")).then(flag("hidden"))
                                .then(flag("locked")).then(flag("free")))
                        .then(Commands.literal("cost").then(stopArgument()
                                .then(Commands.argument("multiplier", DoubleArgumentType.doubleArg(0D, 1000D))
                                        .executes(StagecoachCommands::cost))))
                        .then(Commands.literal("scene").then(stopArgument()
                                .then(Commands.literal("none").executes(c -> scene(c, null)))
                                .then(Commands.argument("scene", IdentifierArgument.id())
                                        .executes(c -> scene(c, IdentifierArgument.getId(c, "scene"))))))

                        // remove <stop> [keepCoach]
                        .then(Commands.literal("remove")
                                .then(stopArgument()
                                        .executes(c -> remove(c, false))
                                        .then(Commands.literal("keepCoach")
                                                .executes(c -> remove(c, true)))))

                        // tp <stop>
                        .then(Commands.literal("tp")
                                .then(stopArgument().executes(StagecoachCommands::teleport))))

                // ---- /stagecoach discover|forget <players> <stop|*> ----
                .then(discovery("discover", true))
                .then(discovery("forget", false))

                // ---- /stagecoach journey ... ----
                .then(Commands.literal("journey")
                        .then(Commands.literal("send")
                                .then(Commands.argument("targets", EntityArgument.players())
                                        .then(stopArgument()
                                                .executes(c -> send(c, false, false))
                                                .then(Commands.literal("free")
                                                        .executes(c -> send(c, true, false))
                                                        .then(Commands.literal("instant")
                                                                .executes(c -> send(c, true, true))))
                                                .then(Commands.literal("instant")
                                                        .executes(c -> send(c, false, true))))))
                        .then(Commands.literal("cancel")
                                .then(Commands.argument("targets", EntityArgument.players())
                                        .executes(StagecoachCommands::cancel)))
                        .then(Commands.literal("list").executes(StagecoachCommands::journeys)))

                // ---- /stagecoach export <name>  and  /stagecoach import <name> [replace] ----
                .then(Commands.literal("export")
                        .then(Commands.argument("name", StringArgumentType.word())
                                .executes(c -> StopExport.export(c.getSource(),
                                        StringArgumentType.getString(c, "name")))))
                .then(Commands.literal("import")
                        .then(Commands.argument("name", StringArgumentType.word())
                                .executes(c -> StopExport.importFrom(c.getSource(),
                                        StringArgumentType.getString(c, "name"), false))
                                .then(Commands.literal("replace")
                                        .executes(c -> StopExport.importFrom(c.getSource(),
                                                StringArgumentType.getString(c, "name"), true)))))
        );
    }

    /**
     * Players go through the permission node check. Any other source, such as the console, is
     * judged by its permission level against adminCommandLevel from the current config, which
     * reload replaces.
     */
    private static boolean isAdmin(CommandSourceStack source) {
        if (source.getEntity() instanceof ServerPlayer player)
            return Permissions.check(player, Permissions.Node.ADMIN_COMMANDS);
        // Non-player sources are checked against the configured permission level.
        return Permissions.hasLevel(
                source.permissions(), StagecoachConfig.get().adminCommandLevel);
    }

    // ---- argument plumbing ---------------------------------------------------------------

    private static RequiredArgumentBuilder<CommandSourceStack, String> stopArgument() {
        // Every stop-taking subcommand builds its node here because resolve reads the argument by
        // the exact name "stop". Since it is string() and not greedy, names with spaces must be
        // quoted; STOPS suggestions already add the quotes.
        return Commands.argument("stop", StringArgumentType.string()).suggests(STOPS);
    }

    /**
     * Builds "flag <name> <stop> <true|false>". The literal's own name is passed to setFlag, and
     * setFlag uses it to pick which field to set.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> flag(String name) {
        return Commands.literal(name).then(stopArgument()
                .then(Commands.argument("value", BoolArgumentType.bool())
                        .executes(c -> setFlag(c, name, BoolArgumentType.getBool(c, "value")))));
    }

    private static LiteralArgumentBuilder<CommandSourceStack> discovery(String name, boolean discover) {
        return Commands.literal(name).then(Commands.argument("targets", EntityArgument.players())
                .then(Commands.literal("*").executes(c -> discover(c, discover, true)))
                .then(stopArgument().executes(c -> discover(c, discover, false))));
    }

    /**
     * Resolve the {@code stop} argument to one record, dumping the candidates when a name is
     * ambiguous so the operator can see which {@code #id} they meant.
     */
    static CoachRecord resolve(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        // Text with a leading '#' is only tried as an id. Without it the text is tried as an id
        // and as a name, and the results are merged. For example, "#12" matches only id 12. Plain
        // "12" matches id 12 and also any stop named "12", so both together give an ambiguity
        // error.
        String raw = StringArgumentType.getString(c, "stop");
        StagecoachState network = StagecoachState.get(c.getSource().getServer());

        List<CoachRecord> found = new ArrayList<>();
        // A number, with or without '#', may be an id. Capped in length so it cannot
        // overflow a long.
        String digits = raw.startsWith("#") ? raw.substring(1) : raw;
        // At most 18 digits are accepted, and every 18-digit number is below Long.MAX_VALUE, so
        // parseLong cannot overflow. An empty string, such as the bare "#", skips the id lookup.
        if (!digits.isEmpty() && digits.length() < 19 && digits.chars().allMatch(Character::isDigit)) {
            CoachRecord byId = network.coach(Long.parseLong(digits));
            if (byId != null) found.add(byId);
        }
        // Without '#', names match too.
        if (!raw.startsWith("#"))
            for (CoachRecord r : network.named(raw)) if (!found.contains(r)) found.add(r);

        if (found.isEmpty()) throw NO_STOP.create(raw);
        if (found.size() > 1) {
            // Each candidate is printed as a clickable line (see line) before the throw, so the
            // operator can pick the exact #id.
            for (CoachRecord r : found) c.getSource().sendSuccess(() -> line(c.getSource().getServer(), r), false);
            throw AMBIGUOUS.create(raw);
        }
        return found.get(0);
    }

    // ---- commands -------------------------------------------------------------------------

    private static int reload(CommandContext<CommandSourceStack> c) {
        // Reloads the config first, so the structure injections and the settings pushed to every
        // online player both see the new values. Warnings are collected and reported afterward;
        // they do not abort the reload.
        List<String> warnings = Stagecoach.reloadConfig();
        MinecraftServer server = c.getSource().getServer();
        StructureInjections.apply(server);
        for (ServerPlayer p : server.getPlayerList().getPlayers()) ServerNet.serverSettings(p);
        if (warnings.isEmpty())
            c.getSource().sendSuccess(() -> Stagecoach.text("command.reloaded"), true);
        else {
            c.getSource().sendSuccess(() -> Stagecoach.text("command.reloaded_with_problems",
                    warnings.size()).withStyle(ChatFormatting.YELLOW), true);
            for (String w : warnings)
                c.getSource().sendSuccess(() -> Component.literal(" - " + w)
                        .withStyle(ChatFormatting.GRAY), false);
        }
        // Sent after either outcome, so this note appears on every reload.
        c.getSource().sendSuccess(() -> Stagecoach.text("command.reloaded_data")
                .withStyle(ChatFormatting.GRAY), false);
        return 1;
    }

    // ---- create ----------------------------------------------------------------------------

    private static int create(CommandContext<CommandSourceStack> c, boolean hasPos, boolean hasFacing,
                              boolean hasWood, boolean force) throws CommandSyntaxException {
        // The create path can end three ways: a bad name, an unclear space or a placement refusal
        // throws, and otherwise the controller is placed and the stop registered through
        // createStop.
        CommandSourceStack source = c.getSource();
        ServerLevel level = source.getLevel();
        StagecoachConfig cfg = StagecoachConfig.get();

        // CoachNames.clean returns null for unusable input, and the error shows the configured
        // maximum length as the hint.
        String name = CoachNames.clean(StringArgumentType.getString(c, "name"), cfg.maxNameLength);
        if (name == null) throw BAD_NAME.create(cfg.maxNameLength);

        // getLoadedBlockPos fails the command if the given position is not loaded. Without a pos,
        // the source's exact position is floored to the block it stands in.
        BlockPos pos = hasPos ? BlockPosArgument.getLoadedBlockPos(c, "pos")
                : BlockPos.containing(source.getPosition());
        // Facing comes from the argument if given, otherwise from the executing entity's
        // horizontal direction, and otherwise (for example from the console) defaults to north.
        Direction facing;
        if (hasFacing) {
            facing = facing(StringArgumentType.getString(c, "facing"));
        } else if (source.getEntity() != null) {
            facing = source.getEntity().getDirection();
        } else {
            facing = Direction.NORTH;
        }
        // Omitting the wood argument means oak.
        StagecoachWood wood = hasWood ? wood(StringArgumentType.getString(c, "wood")) : StagecoachWood.OAK;

        // Builds the controller block state for the chosen wood with the resolved facing;
        // createStop later reads both facing and wood back from this state.
        BlockState controller = StagecoachRegistry.BLOCKS.get(wood).defaultBlockState()
                .setValue(StagecoachBlock.FACING, facing);

        // Unless forced, refuse when the structure's space is not clear.
        if (!force) {
            // checkClear returns null when the structure's footprint is free; "force" skips this
            // check entirely.
            StagecoachStructure.Refusal blocked = StagecoachStructure.checkClear(level, pos, facing);
            if (blocked != null) throw REFUSED.create(blocked.message());
        }

        // The same rules a player placement obeys; forcing only overrides them in a
        // blocked dimension.
        Component refusal = StagecoachService.placementRefusal(level, null, pos, controller);
        // A refusal always aborts unless force was given and the level's dimension id string, such
        // as "minecraft:the_nether", is in blockedDimensions. So forced creation gets past a
        // dimension block but not the other placement refusals.
        if (refusal != null && (!force || !cfg.blockedDimensions.contains(level.dimension().identifier().toString())))
            throw REFUSED.create(refusal);

        // By this point every refusal has been thrown, so createStop's unconditional placement
        // runs only on approved input.
        CoachRecord record = createStop(level, pos, controller, name);
        source.sendSuccess(() -> Stagecoach.text("command.created",
                record.id, record.name, pos.getX(), pos.getY(), pos.getZ()), true);
        return 1;
    }

    /**
     * Place the controller and register a new stop there.
     */
    public static CoachRecord createStop(ServerLevel level, BlockPos pos, BlockState controller, String name) {
        // Places the structure without any clearance or rule checks, so callers must do their own
        // validation first, as create does.
        StagecoachStructure.placeForced(level, pos, controller);

        StagecoachState network = StagecoachState.get(level.getServer());
        // The new stop is registered with a null owner, which owner() shows as the server, and is
        // tagged CreatedBy.ADMIN. Facing and wood are read from the controller state, so the
        // record matches the placed block.
        CoachRecord record = network.register(pos, level.dimension(),
                controller.getValue(StagecoachBlock.FACING),
                ((StagecoachBlock) controller.getBlock()).wood(), null, CreatedBy.ADMIN, name);
        // Links the placed block entity to the new record id and sets it to drop nothing. This is
        // skipped if no StagecoachBlockEntity is found at pos.
        if (level.getBlockEntity(pos) instanceof StagecoachBlockEntity be) {
            be.setCoachId(record.id);
            be.setDropsNothing(true);
        }
        // Tells ServerNet the set of known stops changed, so clients can learn of the new stop.
        ServerNet.knownStopsChanged();
        return record;
    }

    // ---- list / info ---------------------------------------------------------------------

    private static int list(CommandContext<CommandSourceStack> c, @Nullable ResourceKey<Level> dimension, int page) {
        // Lists every stop, or only those in one dimension, one page at a time.
        StagecoachState network = StagecoachState.get(c.getSource().getServer());
        Collection<CoachRecord> all = dimension == null ? network.coaches() : network.coaches(dimension);

        // Ceiling division with a floor of 1: 25 stops give (25 + 9) / 10 = 3 pages, and 0 stops
        // give 1 page, so the header never reads "page 1 of 0".
        int pages = Math.max(1, (all.size() + PER_PAGE - 1) / PER_PAGE);
        // A page past the end shows the last page instead: asking for page 7 of 3 shows page 3.
        int shown = Math.min(page, pages);
        c.getSource().sendSuccess(() -> Stagecoach.text("command.list.header",
                all.size(), shown, pages).withStyle(ChatFormatting.GOLD), false);

        int i = 0;
        for (CoachRecord r : all) {
            // i / PER_PAGE is the zero-based page of each entry, so page 3 prints entries 20 to
            // 29. The order is whatever the state's collection yields.
            if (i++ / PER_PAGE != shown - 1) continue;
            c.getSource().sendSuccess(() -> line(c.getSource().getServer(), r), false);
        }
        if (pages > 1) {
            // The dimension filter is kept in the base command, so the previous and next buttons
            // stay within the same dimension.
            String base = "/stagecoach stop list " + (dimension == null ? "" : dimension.identifier() + " ");
            MutableComponent nav = Component.empty();
            if (shown > 1)
                nav.append(button(Stagecoach.text("command.list.previous"), base + (shown - 1))).append(" ");
            if (shown < pages)
                nav.append(button(Stagecoach.text("command.list.next"), base + (shown + 1)));
            c.getSource().sendSuccess(() -> nav, false);
        }
        // Returns the total count of matching stops, not the number shown on this page.
        return all.size();
    }

    /**
     * One summary row per stop. Each set flag is appended with a leading space, and the whole row
     * is clickable and runs info by numeric id, which resolve can never find ambiguous.
     */
    private static Component line(MinecraftServer server, CoachRecord r) {
        MutableComponent flags = Component.empty();
        if (r.isPublic) flags.append(" ").append(Stagecoach.text("command.flag.public"));
        if (r.hidden) flags.append(" ").append(Stagecoach.text("command.flag.hidden"));
        if (r.locked) flags.append(" ").append(Stagecoach.text("command.flag.locked"));
        if (r.free) flags.append(" ").append(Stagecoach.text("command.flag.free"));
        Component text = Stagecoach.text("command.list.line", r.id, r.name,
                r.dimension.identifier().toString(), r.pos.getX(), r.pos.getY(), r.pos.getZ(),
                owner(server, r), flags.withStyle(ChatFormatting.AQUA));
        return button(text, "/stagecoach stop info " + r.id);
    }

    /**
     * Copies the text so the caller's component is left unstyled. Clicking runs the command, and
     * hovering shows the command in gray.
     */
    private static MutableComponent button(Component text, String command) {
        return text.copy().withStyle(s -> s
                .withClickEvent(new ClickEvent.RunCommand(command))
                .withHoverEvent(new HoverEvent.ShowText(Component.literal(command).withStyle(ChatFormatting.GRAY))));
    }

    /** The owner's current name where the cache still knows them, else the raw uuid. */
    private static Component owner(MinecraftServer server, CoachRecord r) {
        // A null owner means the stop is shown as owned by the server.
        if (r.owner == null) return Stagecoach.text("owner.server");
        return Component.literal(server.services().nameToIdCache().get(r.owner)
                .map(NameAndId::name).orElse(r.owner.toString()));
    }

    /**
     * Prints the full record. The structure line appears only when structureKey is set, and a
     * missing scene prints the "none" text.
     */
    private static int info(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        CoachRecord r = resolve(c);
        CommandSourceStack s = c.getSource();
        s.sendSuccess(() -> Stagecoach.text("command.info.title", r.id, r.name).withStyle(ChatFormatting.GOLD), false);
        s.sendSuccess(() -> Stagecoach.text("command.info.where",
                r.dimension.identifier().toString(), r.pos.getX(), r.pos.getY(), r.pos.getZ(),
                r.facing.getSerializedName()), false);
        s.sendSuccess(() -> Stagecoach.text("command.info.owner",
                owner(s.getServer(), r), r.createdBy.name().toLowerCase(java.util.Locale.ROOT),
                r.woodOrOak().getSerializedName()), false);
        s.sendSuccess(() -> Stagecoach.text("command.info.flags",
                yesNo(r.isPublic), yesNo(r.hidden), yesNo(r.locked), yesNo(r.free)), false);
        s.sendSuccess(() -> Stagecoach.text("command.info.cost",
                String.valueOf(r.costMultiplier),
                r.scene == null ? Stagecoach.text("command.none") : Component.literal(r.scene.toString())), false);
        if (r.structureKey != null)
            s.sendSuccess(() -> Stagecoach.text("command.info.structure", r.structureKey), false);
        return 1;
    }

    private static Component yesNo(boolean v) {
        return Stagecoach.text(v ? "command.yes" : "command.no");
    }

    // ---- management -----------------------------------------------------------------------

    private static int rename(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        // newName is greedy, so the rest of the line, spaces included, is the name without quotes.
        // It is cleaned with the same rule and limit as create.
        CoachRecord r = resolve(c);
        int max = StagecoachConfig.get().maxNameLength;
        String name = CoachNames.clean(StringArgumentType.getString(c, "newName"), max);
        if (name == null) throw BAD_NAME.create(max);
        StagecoachState.get(c.getSource().getServer()).rename(r, name);
        ServerNet.knownStopsChanged();
        c.getSource().sendSuccess(() -> Stagecoach.text("command.renamed", r.id, name), true);
        return 1;
    }

    /**
     * The literal "none" clears the owner. Otherwise exactly one game profile must resolve from
     * the player argument.
     */
    private static int setOwner(CommandContext<CommandSourceStack> c, boolean toPlayer) throws CommandSyntaxException {
        CoachRecord r = resolve(c);
        StagecoachState network = StagecoachState.get(c.getSource().getServer());
        if (!toPlayer) {
            network.setOwner(r, null);
            c.getSource().sendSuccess(() -> Stagecoach.text("command.owner_none", r.id, r.name), true);
            return 1;
        }
        Collection<NameAndId> profiles = GameProfileArgument.getGameProfiles(c, "player");
        if (profiles.size() != 1) throw ONE_PLAYER.create();
        NameAndId profile = profiles.iterator().next();
        network.setOwner(r, profile.id());
        // The new owner also discovers the stop.
        network.discover(profile.id(), r.id);
        c.getSource().sendSuccess(() -> Stagecoach.text("command.owner_set",
                r.id, r.name, profile.name()), true);
        return 1;
    }

    /**
     * flag() registers only the four literals public, hidden, locked and free, so the default
     * branch is reached only for "free".
     */
    private static int setFlag(CommandContext<CommandSourceStack> c, String flag, boolean value) throws CommandSyntaxException {
        CoachRecord r = resolve(c);
        switch (flag) {
            case "public" -> r.isPublic = value;
            case "hidden" -> r.hidden = value;
            case "locked" -> r.locked = value;
            default -> r.free = value;
        }
        // The flag field is set directly on the record, so changed() must be called on the state
        // to signal the edit; knownStopsChanged then refreshes clients.
        StagecoachState.get(c.getSource().getServer()).changed();
        ServerNet.knownStopsChanged();
        c.getSource().sendSuccess(() -> Stagecoach.text("command.flag_set", r.id, r.name, flag, value), true);
        return 1;
    }

    /**
     * The 0 to 1000 range is enforced by the argument type before this runs.
     */
    private static int cost(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        CoachRecord r = resolve(c);
        r.costMultiplier = DoubleArgumentType.getDouble(c, "multiplier");
        StagecoachState.get(c.getSource().getServer()).changed();
        c.getSource().sendSuccess(() -> Stagecoach.text("command.cost_set",
                r.id, r.name, String.valueOf(r.costMultiplier)), true);
        return 1;
    }

    /**
     * Passing null, through the "none" literal, clears the scene, and info then shows "none".
     */
    private static int scene(CommandContext<CommandSourceStack> c, @Nullable Identifier scene) throws CommandSyntaxException {
        CoachRecord r = resolve(c);
        r.scene = scene;
        StagecoachState.get(c.getSource().getServer()).changed();
        c.getSource().sendSuccess(() -> Stagecoach.text("command.scene_set", r.id, r.name,
                scene == null ? Stagecoach.text("command.none") : Component.literal(scene.toString())), true);
        return 1;
    }

    // ---- destruction -----------------------------------------------------------------------

    private static int remove(CommandContext<CommandSourceStack> c, boolean keepCoach) throws CommandSyntaxException {
        // Removes a stop. The world block is touched only when it is provably still this stop's
        // controller.
        CoachRecord r = resolve(c);
        MinecraftServer server = c.getSource().getServer();
        ServerLevel level = server.getLevel(r.dimension);
        StagecoachState network = StagecoachState.get(server);

        // If the dimension has no loaded level, or the block entity there is gone or linked to
        // another id, the block is left alone and only the record is dropped.
        if (level != null && level.getBlockEntity(r.pos) instanceof StagecoachBlockEntity be
                && be.getCoachId() == r.id) {
            // keepCoach leaves the coach standing as decoration; otherwise it is removed.
            if (keepCoach) be.makeDecoration();
            else StagecoachStructure.removeCoach(level, r.pos, level.getBlockState(r.pos));
        }
        // The record is removed in every case, even when the block was left untouched.
        network.remove(r.id);
        ServerNet.knownStopsChanged();
        c.getSource().sendSuccess(() -> Stagecoach.text(keepCoach ? "command.removed_kept" : "command.removed", r.id, r.name), true);
        return 1;
    }

    // ---- teleport / discovery ---------------------------------------------------------------

    private static int teleport(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        // getPlayerOrException fails for non-player sources, since a player is needed to move.
        CoachRecord r = resolve(c);
        ServerPlayer player = c.getSource().getPlayerOrException();
        ServerLevel level = c.getSource().getServer().getLevel(r.dimension);
        // The record names a dimension the server has no level for, so it is reported as a missing
        // stop.
        if (level == null) throw NO_STOP.create(r.name);

        // Moves the player to a spot chosen by SafeSpot near the stop, turned to the stop's facing
        // with pitch 0. The empty relative set makes the coordinates absolute.
        Vec3 spot = SafeSpot.near(level, r.pos, r.facing);
        player.teleportTo(level, spot.x, spot.y, spot.z, java.util.Set.of(),
                r.facing.toYRot(), 0F, true);
        c.getSource().sendSuccess(() -> Stagecoach.text("command.teleported", r.name), false);
        return 1;
    }

    /**
     * Adds or removes stop discovery for each target, either for one resolved stop or, with "*",
     * for all stops.
     */
    private static int discover(CommandContext<CommandSourceStack> c, boolean discover, boolean every) throws CommandSyntaxException {
        Collection<ServerPlayer> targets = EntityArgument.getPlayers(c, "targets");
        StagecoachState network = StagecoachState.get(c.getSource().getServer());
        // With "*" every stop is copied into a list; otherwise resolve supplies exactly one, or
        // throws before any player is touched.
        List<CoachRecord> stops = every ? new ArrayList<>(network.coaches()) : List.of(resolve(c));

        int changed = 0;
        for (ServerPlayer player : targets) {
            for (CoachRecord r : stops) {
                // Only pairs for which the discover or forget call returns true are counted. For
                // example, two players and five stops give at most ten changes.
                if (discover ? StagecoachService.discoverByCommand(player, r)
                        : network.forget(player.getUUID(), r.id)) changed++;
            }
            // Each target's known-stop list is resent even when none of their entries changed.
            ServerNet.knownStops(player);
        }
        final int n = changed;
        c.getSource().sendSuccess(() -> Stagecoach.text(discover ? "command.discovered" : "command.forgot", n, targets.size()), true);
        return changed;
    }

    // ---- journeys ----------------------------------------------------------------------------

    /**
     * Send players towards a stop.
     */
    private static int send(CommandContext<CommandSourceStack> c, boolean free, boolean instant) throws CommandSyntaxException {
        // Starts a journey to the resolved stop for each target; "free" and "instant" come from
        // the literals typed after the stop.
        Collection<ServerPlayer> targets = EntityArgument.getPlayers(c, "targets");
        CoachRecord dest = resolve(c);
        var options = new net.milelor.stagecoach.api.JourneyOptions(free, instant, true, true, true);

        int started = 0;
        for (ServerPlayer player : targets) {
            StagecoachService.Outcome outcome = StagecoachService.startJourney(player, dest, options);
            // Failures do not stop the loop. Each one is reported in red, with the result enum
            // name as a fallback when the outcome carries no message.
            if (outcome.result().started()) started++;
            else {
                Component why = outcome.message() != null ? outcome.message() : Component.literal(outcome.result().name());
                c.getSource().sendSuccess(() -> Stagecoach.text("command.send_failed",
                        player.getName(), why).withStyle(ChatFormatting.RED), false);
            }
        }
        final int n = started;
        // The summary is sent even when no journey started, and the count it returns is the same
        // one shown.
        c.getSource().sendSuccess(() -> Stagecoach.text("command.sent", n, dest.name), true);
        return started;
    }

    private static int cancel(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        // Counts only the players whose journey cancelAdmin reports as cancelled; targets without
        // a journey add nothing.
        int n = 0;
        for (ServerPlayer player : EntityArgument.getPlayers(c, "targets"))
            if (JourneyManager.cancelByAdmin(player)) n++;
        final int cancelled = n;
        c.getSource().sendSuccess(() -> Stagecoach.text("command.cancelled", cancelled), true);
        return n;
    }

    /**
     * Lists every journey held in the state, with remaining time measured against the overworld's
     * game time.
     */
    private static int journeys(CommandContext<CommandSourceStack> c) {
        MinecraftServer server = c.getSource().getServer();
        Collection<Journey> all = StagecoachState.get(server).journeys();
        c.getSource().sendSuccess(() -> Stagecoach.text("command.journeys.header", all.size())
                .withStyle(ChatFormatting.GOLD), false);
        long now = server.overworld().getGameTime();
        for (Journey j : all) {
            ServerPlayer p = server.getPlayerList().getPlayer(j.player);
            // A player who is not online is shown by raw UUID.
            Component who = p != null ? p.getName() : Component.literal(j.player.toString());
            // Clamped at zero, so a journey past its end time shows no remaining time instead of a
            // negative value. For example, an end of 1200 with now at 1000 leaves 200.
            long left = Math.max(0L, j.endTime() - now);
            c.getSource().sendSuccess(() -> Stagecoach.text("command.journeys.line",
                    who, j.destName, TravelMath.clock(left)), false);
        }
        return all.size();
    }

    // ---- parsing -----------------------------------------------------------------------------

    private static Direction facing(String s) throws CommandSyntaxException {
        // Lowercases the input first, so "North" is accepted. Unknown names, and up or down, raise
        // BAD_FACING showing the original text.
        Direction d = Direction.byName(s.toLowerCase(java.util.Locale.ROOT));
        if (d == null || d.getAxis().isVertical()) throw BAD_FACING.create(s);
        return d;
    }

    private static StagecoachWood wood(String s) throws CommandSyntaxException {
        // Lookup is case-insensitive through lowercasing. An unknown id raises BAD_WOOD with the
        // text as typed.
        StagecoachWood w = StagecoachWood.byId(s.toLowerCase(java.util.Locale.ROOT));
        if (w == null) throw BAD_WOOD.create(s);
        return w;
    }
}
