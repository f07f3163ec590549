/*
 * Shows the travel destinations from a DestinationList packet and sends a travel request for the
 * chosen one. The constructor copies the entries and precomputes the fare icon and balance text.
 * init lays out the panel, caches one Row per entry and builds the search box and buttons.
 * refilter narrows rows into shown by name, and append grows both lists from streamed ListMore
 * batches. The selection is an entry id and the scroll is a pixel offset into shown. Travel goes
 * out through ClientNet.travel only for STATUS_OK entries, via the button, a double click or a
 * key.
 */
package net.milelor.stagecoach.client.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.milelor.stagecoach.Stagecoach;
import net.milelor.stagecoach.client.ClientNet;
import net.milelor.stagecoach.client.ui.WoodUi;
import net.milelor.stagecoach.net.Packets;
import net.milelor.stagecoach.travel.TravelMath;
import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Destination panel: a scrollable list of stops with a live search and a travel button. */
public class DestinationScreen extends Screen {

    /**
     * Icon stacks shared by every instance and created once.
     */
    private static final ItemStack MAP = new ItemStack(Items.FILLED_MAP),
            BOTTLE = new ItemStack(Items.EXPERIENCE_BOTTLE),
            CLOCK = new ItemStack(Items.CLOCK),
            SADDLE = new ItemStack(Items.SADDLE),
            COMPASS = new ItemStack(Items.COMPASS),
            NAME_TAG = new ItemStack(Items.NAME_TAG),
            SPYGLASS = new ItemStack(Items.SPYGLASS);
    /**
     * Row height in pixels; scrolling, hit testing and drawing all multiply or divide by it.
     */
    private static final int ROW_H = 24;

    /**
     * Per-entry display cache built by addRows: the name is cut to listW - 26, distanceW and costW
     * are widths at 0.75 scale for spacing the stat line, and tooltip holds ready lines.
     */
    private record Row(Packets.Entry entry, String name, String distance, String cost, String time,
                       int distanceW, int costW, List<Component> tooltip) {}

    private final Packets.DestinationList data;
    /**
     * A mutable copy, so append can grow it; every init rebuilds rows from it.
     */
    private final List<Packets.Entry> entries;
    /** Icon of the fare item, built once per screen. */
    private final ItemStack fareIcon;
    private final Component balance;
    private final List<Row> rows = new ArrayList<>();
    /**
     * The rows matching the current query, in row order; scroll, clicks and drawing index into
     * this list.
     */
    private final List<Row> shown = new ArrayList<>();
    private EditBox search;
    private Button travel, rename;
    /**
     * Entry id of the selection, or -1 when none.
     */
    private long selected = -1;
    /**
     * Pixel offset into shown, kept within 0..maxScroll().
     */
    private double scroll;
    private boolean draggingBar;
    /**
     * Time of the last accepted row click, used for the 300 ms double-click check.
     */
    private long lastClickTime;
    /**
     * Layout computed in init and shared by input handling and drawing.
     */
    private int px, py, pw, ph, listX, listY, listW, listH, barX;
    /** Shown only when the whole route list is empty (distinct from an empty search result). */
    private List<FormattedCharSequence> emptyHint = List.of();

    public DestinationScreen(Packets.DestinationList data) {
        super(Component.literal(data.name()));
        this.data = data;
        this.entries = new ArrayList<>(data.entries());
        // Item fares use the registry item named by fareItem(); otherwise an experience bottle
        // stands for levels.
        this.fareIcon = data.itemFare()
                ? new ItemStack(BuiltInRegistries.ITEM.getValue(data.fareItem())) : BOTTLE;
        // A free list shows the free label whatever the fare kind.
        this.balance = data.free() ? Stagecoach.text("screen.free")
                : data.itemFare() ? Stagecoach.text("screen.items", data.balance())
                : Stagecoach.text("screen.levels", data.balance());
    }

    @Override
    protected void init() {
        // Caps the panel at 220 x 200 and keeps a 4 px margin on each side on small windows; width
        // 200 gives pw 192 and px 4.
        pw = Math.min(220, width - 8);
        ph = Math.min(200, height - 8);
        px = (width - pw) / 2;
        py = (height - ph) / 2;
        listX = px + 10;
        listY = py + 54;
        // Rows stop short of the scrollbar's track.
        barX = px + pw - 24;
        listW = barX - 3 - listX;
        listH = ph - 54 - 36;
        // Rows are rebuilt after listW is set, because names are truncated to it.
        buildRows();
        emptyHint = font.split(Stagecoach.text("screen.empty.hint"), listW - 12);

        // When init runs again, the previous box's query carries over into the new one.
        String query = search == null ? "" : search.getValue();
        search = new EditBox(font, px + 28, py + 35, pw - 38, 14, Stagecoach.text("screen.search"));
        search.setHint(Stagecoach.text("screen.search").withStyle(ChatFormatting.GRAY));
        search.setValue(query);
        // The responder is attached after setValue, and refilter runs explicitly at the end,
        // because refilter writes travel.active and travel does not exist yet here.
        search.setResponder(s -> refilter());
        addRenderableWidget(search);
        if (data.canRename()) {
            // Opens the naming screen with this one as parent. The label is empty because a
            // name-tag icon is painted over the button in extractRenderState.
            rename = addRenderableWidget(Button.builder(Component.empty(),
                            b -> minecraft.gui.setScreen(new NamingScreen(
                                    new Packets.OpenNaming(data.coachId(), data.name(), true, data.maxNameLength()), this)))
                    .bounds(px + pw - 32, py + 9, 20, 20)
                    .tooltip(Tooltip.create(Stagecoach.text("tooltip.rename")))
                    .build());
        }
        addRenderableWidget(Button.builder(Stagecoach.text("screen.close"), b -> onClose())
                .bounds(px + pw - 136, py + ph - 29, 56, 20).build());
        travel = addRenderableWidget(Button.builder(Stagecoach.text("screen.travel"), b -> travelSelected())
                .bounds(px + pw - 76, py + ph - 29, 66, 20).build());
        refilter();
    }

    private void buildRows() {
        rows.clear();
        addRows(entries);
    }

    /** Adds rows for a batch of entries to the end of the list. */
    private void addRows(List<Packets.Entry> more) {
        // Resolved once per batch. A cost shows this label when the whole list is free or the
        // entry costs 0.
        String free = Stagecoach.text("screen.free").getString();
        for (var e : more) {
            String distance = compact(e.distance());
            String cost = data.free() || e.cost() == 0 ? free : String.valueOf(e.cost());
            rows.add(new Row(e,
                    font.plainSubstrByWidth(e.name(), listW - 26),
                    distance, cost, TravelMath.clock(e.seconds() * 20L),
                    small(distance), small(cost), tooltip(e)));
        }
    }

    /** Streamed remainder; any open search re-filters over the grown list. */
    public void append(Packets.ListMore more) {
        // Batches for another coach are ignored.
        if (more.coachId() != data.coachId()) return;
        entries.addAll(more.entries());
        // Before init, only entries grows; buildRows picks the new ones up later, so rows are
        // never added twice.
        if (search == null) return; // screen not initialised yet
        addRows(more.entries());
        refilter();
    }

    private void refilter() {
        // Case-insensitive substring match on the full entry name, not the truncated one; a blank
        // query shows every row.
        String q = search.getValue().trim().toLowerCase(Locale.ROOT);
        shown.clear();
        for (var r : rows) {
            if (q.isEmpty() || r.entry().name().toLowerCase(Locale.ROOT).contains(q))
                shown.add(r);
        }
        // Re-clamps after the list shrinks: 10 rows give 240 - 110 = 130 max, but after filtering
        // to 3 rows the max and the scroll both become 0.
        scroll = Mth.clamp(scroll, 0, maxScroll());
        var sel = selectedEntry();
        // A selection hidden by the filter is dropped and is not restored when it matches again.
        if (sel == null) selected = -1;
        travel.active = sel != null && sel.status() == Packets.STATUS_OK;
    }

    private Packets.Entry selectedEntry() {
        for (var r : shown) if (r.entry().id() == selected) return r.entry();
        return null;
    }

    private double maxScroll() {
        // Total row height minus the visible height, never below 0.
        return Math.max(0, shown.size() * ROW_H - listH);
    }

    private void travelSelected() {
        var e = selectedEntry();
        // Status is checked again here because the Enter key and double click also call this
        // method.
        if (e != null && e.status() == Packets.STATUS_OK)
            ClientNet.travel(data.coachId(), e.id());
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mx = event.x(), my = event.y();
        int button = event.button();
        // The 12 px scrollbar strip is tested first and only takes clicks when the list can
        // scroll.
        if (button == 0 && mx >= barX && mx < barX + 12 && my >= listY && my < listY + listH && maxScroll() > 0) {
            draggingBar = true;
            dragTo(my);
            return true;
        }
        if (button == 0 && mx >= listX && mx < listX + listW && my >= listY && my < listY + listH) {
            // Adds scroll to find the row; a click 30 px into the list with scroll 40 gives (30 +
            // 40) / 24 = row 2.
            int i = (int) ((my - listY + scroll) / ROW_H);
            // Clicks on unavailable rows fall through to super without changing the selection.
            if (i >= 0 && i < shown.size() && shown.get(i).entry().status() == Packets.STATUS_OK) {
                long now = System.currentTimeMillis();
                long id = shown.get(i).entry().id();
                // Travel needs two clicks on the same id within 300 ms; a click that first selects
                // a row never travels.
                boolean twice = selected == id && now - lastClickTime < 300;
                selected = id;
                lastClickTime = now;
                travel.active = true;
                if (twice) travelSelected();
                return true;
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        if (draggingBar) {
            dragTo(event.y());
            return true;
        }
        return super.mouseDragged(event, dx, dy);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Any release ends a scrollbar drag.
        draggingBar = false;
        return super.mouseReleased(event);
    }

    private void dragTo(double my) {
        // Maps the pointer to a fraction reaching 0 and 1 at 7.5 px inside each end of the track.
        // With listH 110, listY + 7.5 gives 0, listY + 102.5 gives 1 and listY + 55 gives 0.5 of
        // maxScroll.
        scroll = Mth.clamp((my - listY - 7.5) / (listH - 15.0), 0, 1) * maxScroll();
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double horizontal, double amount) {
        // One wheel step moves one row (24 px), wherever the pointer is, and the event is always
        // consumed.
        scroll = Mth.clamp(scroll - amount * ROW_H, 0, maxScroll());
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        int keyCode = event.key();
        // Either key code travels, but only while the travel button is active.
        if ((keyCode == 257 || keyCode == 335) && travel.active) {
            travelSelected();
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float delta) {
        WoodUi.panel(ctx, px, py, pw, ph);
        // Plaque fits the title plus 34 px, at least 110 and at most pw - 60 (160 for pw 220).
        int plaqueW = Math.min(pw - 60, Math.max(110, font.width(title) + 34));
        int plaqueX = px + (pw - plaqueW) / 2;
        WoodUi.plaque(ctx, plaqueX, py + 10, plaqueW, 19, true);
        WoodUi.icon(ctx, SADDLE, plaqueX + 5, py + 13, 12);
        String name = font.plainSubstrByWidth(title.getString(), plaqueW - 26);
        ctx.text(font, name, plaqueX + 20 + (plaqueW - 24 - font.width(name)) / 2, py + 16, WoodUi.INK, false);
        WoodUi.icon(ctx, SPYGLASS, px + 10, py + 34, 14);

        // Inset well behind the rows.
        WoodUi.inset(ctx, listX - 1, listY - 1, listW + 2, listH + 2);
        Row hovered = null;
        // Clips rows that are partly scrolled past either edge.
        ctx.enableScissor(listX, listY, listX + listW, listY + listH);
        int first = (int) (scroll / ROW_H);
        // Starts at the first visible row and stops once a row's top is below the list.
        for (int i = first; i < shown.size() && i * ROW_H - scroll < listH; i++) {
            var r = shown.get(i);
            int y = listY + i * ROW_H - (int) scroll;
            // The hover band is clipped to the list, so a cut-off row is not hovered outside it.
            boolean hover = mouseX >= listX && mouseX < listX + listW
                    && mouseY >= Math.max(y, listY) && mouseY < Math.min(y + ROW_H, listY + listH);
            if (hover) hovered = r;
            drawRow(ctx, r, listX, y, hover);
        }
        ctx.disableScissor();
        if (shown.isEmpty()) {
            // An empty search is narrowing, not an empty list — the hint is only for an empty list.
            var line = rows.isEmpty() ? Stagecoach.text("screen.empty") : Stagecoach.text("screen.no_match");
            ctx.centeredText(font, line, listX + listW / 2, listY + listH / 2 - 10, WoodUi.TEXT_MUTED);
            if (rows.isEmpty()) {
                int ly = listY + listH / 2 + 2;
                for (var l : emptyHint) {
                    ctx.centeredText(font, l, listX + listW / 2, ly, WoodUi.TEXT_MUTED);
                    ly += 10;
                }
            }
        }
        // maxScroll() is checked first, so a list that cannot scroll never divides by zero.
        WoodUi.scrollbar(ctx, barX, listY, listH,
                maxScroll() > 0 ? (float) (scroll / maxScroll()) : 0, maxScroll() > 0);

        WoodUi.icon(ctx, fareIcon, px + 10, py + ph - 26, 12);
        ctx.text(font, balance, px + 24, py + ph - 23, WoodUi.TEXT_GOLD);

        // Widgets draw over the panel, then the name-tag icon over the rename button, and the
        // tooltip is queued last.
        super.extractRenderState(ctx, mouseX, mouseY, delta); // search box, rename, buttons on top
        if (rename != null) WoodUi.icon(ctx, NAME_TAG, rename.getX() + 2, rename.getY() + 2, 16);
        if (hovered != null) ctx.setComponentTooltipForNextFrame(font, hovered.tooltip(), mouseX, mouseY);
    }

    private void drawRow(GuiGraphicsExtractor ctx, Row r, int x, int y, boolean hover) {
        var e = r.entry();
        boolean ok = e.status() == Packets.STATUS_OK;
        // The selection highlight wins over hover, and hover only lights available rows.
        if (e.id() == selected) {
            ctx.fill(x, y, x + listW, y + ROW_H, 0x50E8C97A);
            ctx.outline(x, y, listW, ROW_H, 0xC0E8C97A);
        } else if (hover && ok) {
            ctx.fill(x, y, x + listW, y + ROW_H, 0x22FFF0D0);
        }
        ctx.fill(x + 2, y + ROW_H - 1, x + listW - 2, y + ROW_H, 0x30000000); // inner separator

        WoodUi.icon(ctx, e.owned() ? SADDLE : COMPASS, x + 3, y + 4, 16);
        ctx.text(font, r.name(), x + 22, y + 3, ok ? WoodUi.TEXT : WoodUi.TEXT_MUTED);

        // Stat line of three groups (distance, cost, time): each has a 9 px icon with text at +10,
        // and the next group starts 12 + width + 5 px later.
        int lx = x + 22, ly = y + 13;
        WoodUi.icon(ctx, MAP, lx, ly, 9);
        drawSmall(ctx, r.distance(), lx + 10, ly + 1,
                e.status() == Packets.STATUS_TOO_FAR ? WoodUi.TEXT_RED : ok ? WoodUi.TEXT : WoodUi.TEXT_MUTED);
        lx += 12 + r.distanceW() + 5;
        WoodUi.icon(ctx, fareIcon, lx, ly, 9);
        drawSmall(ctx, r.cost(), lx + 10, ly + 1,
                e.status() == Packets.STATUS_CANT_AFFORD ? WoodUi.TEXT_RED : ok ? WoodUi.TEXT_GOLD : WoodUi.TEXT_MUTED);
        lx += 12 + r.costW() + 5;
        WoodUi.icon(ctx, CLOCK, lx, ly, 9);
        drawSmall(ctx, r.time(), lx + 10, ly + 1, ok ? WoodUi.TEXT : WoodUi.TEXT_MUTED);

        // Drawn after the row's contents so the whole row is dimmed.
        if (!ok) ctx.fill(x, y, x + listW, y + ROW_H, 0x38000000); // veil over unavailable rows
    }

    private void drawSmall(GuiGraphicsExtractor ctx, String s, int x, int y, int color) {
        // Push and pop keep the 0.75 scale from affecting later drawing.
        ctx.pose().pushMatrix();
        ctx.pose().translate(x, y);
        ctx.pose().scale(0.75f, 0.75f);
        ctx.text(font, s, 0, 0, color);
        ctx.pose().popMatrix();
    }

    private int small(String s) {
        // Rounded up so the stat-line spacing is never narrower than the scaled text.
        return (int) Math.ceil(font.width(s) * 0.75f);
    }

    private static String compact(int blocks) {
        // 9999 stays "9999"; 12345 becomes "12.3k". Locale.ROOT keeps the decimal point a dot.
        return blocks < 10_000 ? String.valueOf(blocks)
                : String.format(Locale.ROOT, "%.1fk", blocks / 1000.0);
    }

    /**
     * Name, coordinates, full uncompacted distance and ownership, then one red line for each
     * blocking status.
     */
    private List<Component> tooltip(Packets.Entry e) {
        List<Component> lines = new ArrayList<>();
        lines.add(Component.literal(e.name()).withStyle(ChatFormatting.GOLD));
        lines.add(Stagecoach.text("tooltip.coords", e.pos().getX(), e.pos().getY(), e.pos().getZ())
                .withStyle(ChatFormatting.GRAY));
        lines.add(Stagecoach.text("tooltip.distance", e.distance()).withStyle(ChatFormatting.GRAY));
        lines.add(Stagecoach.text(e.owned() ? "tooltip.yours" : "tooltip.discovered")
                .withStyle(ChatFormatting.DARK_GRAY));
        if (e.status() == Packets.STATUS_CANT_AFFORD) {
            // Item fares name the fare item by its display name.
            var price = data.itemFare()
                    ? Stagecoach.text("tooltip.price_items", e.cost(), fareIcon.getHoverName())
                    : Stagecoach.text("tooltip.price_levels", e.cost());
            lines.add(Stagecoach.text("tooltip.cant_afford", price).withStyle(ChatFormatting.RED));
        }
        if (e.status() == Packets.STATUS_TOO_FAR)
            lines.add(Stagecoach.text("tooltip.too_far", data.maxDistance()).withStyle(ChatFormatting.RED));
        if (e.status() == Packets.STATUS_OTHER_DIMENSION)
            lines.add(Stagecoach.text("tooltip.other_dimension", e.dimension().toString()).withStyle(ChatFormatting.RED));
        if (e.status() == Packets.STATUS_LOCKED)
            lines.add((e.lockMessage() != null ? e.lockMessage().copy() : Stagecoach.text("error.locked"))
                    .withStyle(ChatFormatting.RED));
        return lines;
    }
}
