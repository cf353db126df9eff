// Stand-in for Bukkit's Inventory: a fixed number of slots, null meaning an empty slot.
package org.bukkit.inventory;

import java.util.Arrays;

import org.bukkit.Material;

/**
 * A class here, where Bukkit's Inventory is an interface.
 */
public class Inventory {
	private final ItemStack[] items;
	private final String title;
	private final InventoryHolder holder;

	public Inventory(InventoryHolder holder, int size, String title) {
		if (size < 9 || size > 54 || size % 9 != 0) throw new IllegalArgumentException("Inventory size must be 9 to 54 and a multiple of 9, not " + size);
		this.items = new ItemStack[size];
		this.title = title;
		this.holder = holder;
	}

	public InventoryHolder getHolder() { return holder; }

	public int getSize() { return items.length; }
	String getTitle() { return title; }

	public ItemStack getItem(int slot) {
		return items[slot];
	}

	// The inventory keeps its own copy; AIR empties the slot.
	public void setItem(int slot, ItemStack item) {
		items[slot] = item == null || item.getType() == Material.AIR ? null : item.clone();
	}

	public ItemStack[] getContents() {
		return items.clone();
	}

	public void setContents(ItemStack[] contents) {
		if (contents.length > items.length) throw new IllegalArgumentException("Too many items: " + contents.length + " for " + items.length + " slots");
		for (int i = 0; i < items.length; i++) {
			setItem(i, i < contents.length ? contents[i] : null);
		}
	}

	public int firstEmpty() {
		for (int i = 0; i < items.length; i++) {
			if (items[i] == null) return i;
		}
		return -1;
	}

	public void clear() {
		Arrays.fill(items, null);
	}
}
