// Stand-in for Minecraft's Inventory: 36 main slots (0-8 the hotbar), the offhand and the selected slot.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class Inventory {
	public static final int INVENTORY_SIZE = 36;
	public static final int SLOT_OFFHAND = 36;

	public final Player player;
	private final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
	private ItemStack offhand = ItemStack.EMPTY;
	private int selected;
	private int timesChanged;

	public Inventory(Player player) {
		this.player = player;
	}

	/** The main slots (hotbar included), without armour and offhand. */
	public NonNullList<ItemStack> getNonEquipmentItems() {
		return items;
	}

	/** Main slots, then the offhand at SLOT_OFFHAND. */
	public int getContainerSize() {
		return INVENTORY_SIZE + 1;
	}

	public ItemStack getItem(int slot) {
		return slot == SLOT_OFFHAND ? offhand : slot >= 0 && slot < INVENTORY_SIZE ? items.get(slot) : ItemStack.EMPTY;
	}

	public void setItem(int slot, ItemStack stack) {
		if (slot == SLOT_OFFHAND) {
			offhand = stack;
		} else if (slot >= 0 && slot < INVENTORY_SIZE) {
			items.set(slot, stack);
		}
		setChanged();
	}

	public ItemStack getSelectedItem() {
		return items.get(selected);
	}

	public void setSelectedItem(ItemStack stack) {
		setItem(selected, stack);
	}

	/**
	 * Moves as much of stack as fits into the main slots: first onto stacks of the same item, then into empty
	 * slots. The stack shrinks by what was moved; true when all of it went in.
	 */
	public boolean add(ItemStack stack) {
		for (int i = 0; i < INVENTORY_SIZE && !stack.isEmpty(); i++) {
			ItemStack here = items.get(i);
			if (!here.isEmpty() && here.getItem() == stack.getItem()) {
				int moved = Math.min(stack.getCount(), here.getMaxStackSize() - here.getCount());
				if (moved > 0) {
					here.grow(moved);
					stack.shrink(moved);
				}
			}
		}
		for (int i = 0; i < INVENTORY_SIZE && !stack.isEmpty(); i++) {
			if (items.get(i).isEmpty()) {
				int moved = Math.min(stack.getCount(), stack.getMaxStackSize());
				items.set(i, stack.copyWithCount(moved));
				stack.shrink(moved);
			}
		}
		setChanged();
		return stack.isEmpty();
	}

	public void setChanged() {
		timesChanged++;
	}

}
