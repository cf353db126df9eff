/*
 * Catches Protocolize inventory clicks on the proxy; when the clicked inventory equals a freshly
 * built HistoryUI's inventory, it blocks the click and passes the player, slot and item to that
 * HistoryUI.
 */
package me.lantelin.retribution.bungeecord.listeners;

import de.exceptionflug.protocolize.inventory.Inventory;
import de.exceptionflug.protocolize.inventory.event.InventoryClickEvent;

import me.lantelin.retribution.bungeecord.RetributionBungee;
import me.lantelin.retribution.bungeecord.menus.HistoryUI;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public class InventoryClickListener implements Listener {
    private RetributionBungee retribution;

    public InventoryClickListener(RetributionBungee retribution) {
        this.retribution = retribution;
        // Constructing the listener is enough to start receiving click events.
        BungeeCord.getInstance().getPluginManager().registerListener(retribution, this);
    }

    @EventHandler
    public void onClick(InventoryClickEvent e){
        Inventory inv = e.getInventory();
        HistoryUI ui = new HistoryUI(retribution);
        if (inv.equals(ui.inv)) {
            // Cancelling comes before the null check, so clicks on empty slots are blocked too.
            e.setCancelled(true);
            if (e.getClickedItem() == null)
                return;
            ui.clicked(e.getPlayer(), e.getSlot(), e.getClickedItem());
        }
    }
}
