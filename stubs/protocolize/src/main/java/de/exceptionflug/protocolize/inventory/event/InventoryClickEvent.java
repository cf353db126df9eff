// Stand-in for Protocolize 1's inventory click event, only so that old listeners compile; never fired.
package de.exceptionflug.protocolize.inventory.event;

import de.exceptionflug.protocolize.inventory.Inventory;
import dev.simplix.protocolize.api.item.ItemStack;

import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Event;

public abstract class InventoryClickEvent extends Event {

    public abstract Inventory getInventory();

    public abstract void setCancelled(boolean cancelled);

    public abstract ItemStack getClickedItem();

    public abstract ProxiedPlayer getPlayer();

    public abstract int getSlot();
}
