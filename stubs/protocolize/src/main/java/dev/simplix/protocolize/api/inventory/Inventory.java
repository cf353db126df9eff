// Stand-in for Protocolize's inventory: a title, items by slot and click handlers.
package dev.simplix.protocolize.api.inventory;

import dev.simplix.protocolize.api.item.ItemStack;
import dev.simplix.protocolize.data.inventory.InventoryType;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.function.Consumer;

public class Inventory {

    private final SortedMap<Integer, ItemStack> items = new TreeMap<>();
    private final List<Consumer<InventoryClick>> clickHandlers = new ArrayList<>();
    private String title;

    /** The type only sizes the window on a client; menus here keep any slot. */
    public Inventory(InventoryType type) {
    }

    public String title() {
        return title;
    }

    public Inventory title(String title) {
        this.title = title;
        return this;
    }

    /** The item in the slot, or null when it is empty. */
    public ItemStack item(int slot) {
        return items.get(slot);
    }

    public Inventory item(int slot, ItemStack item) {
        items.put(slot, item);
        return this;
    }

    public Inventory removeItem(int slot) {
        items.remove(slot);
        return this;
    }

    /** The filled slots in ascending order. */
    public SortedMap<Integer, ItemStack> items() {
        return items;
    }

    public Inventory onClick(Consumer<InventoryClick> handler) {
        clickHandlers.add(handler);
        return this;
    }

    /** Hands a click on the slot to every click handler; items stay where they are. */
    public void click(int slot) {
        InventoryClick click = new InventoryClick(slot, item(slot));
        for (Consumer<InventoryClick> handler : List.copyOf(clickHandlers)) {
            handler.accept(click);
        }
    }
}
