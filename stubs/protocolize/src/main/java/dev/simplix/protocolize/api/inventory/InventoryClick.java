// Stand-in for Protocolize's click on an inventory slot.
package dev.simplix.protocolize.api.inventory;

import dev.simplix.protocolize.api.item.ItemStack;

public class InventoryClick {

    private final int slot;
    private final ItemStack clickedItem;

    public InventoryClick(int slot, ItemStack clickedItem) {
        this.slot = slot;
        this.clickedItem = clickedItem;
    }

    public int slot() {
        return slot;
    }

    /** The item in the clicked slot, or null when it is empty. */
    public ItemStack clickedItem() {
        return clickedItem;
    }
}
