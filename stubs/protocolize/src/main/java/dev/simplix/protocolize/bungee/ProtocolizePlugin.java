// Stand-in for the Protocolize plug-in: connects its menus to the proxy stand-in's console.
package dev.simplix.protocolize.bungee;

import dev.simplix.protocolize.api.Protocolize;
import dev.simplix.protocolize.api.inventory.Inventory;

import java.util.UUID;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.plugin.Plugin;

public class ProtocolizePlugin extends Plugin {

    @Override
    public void onEnable() {
        BungeeCord.menuView = ProtocolizePlugin::render;
        BungeeCord.menuClick = (id, slot) -> {
            Inventory inventory = Protocolize.playerProvider().player(id).openedInventory();
            if (inventory != null) {
                inventory.click(slot);
            }
        };
    }

    @Override
    public void onDisable() {
        BungeeCord.menuView = null;
        BungeeCord.menuClick = null;
    }

    /** "menu <title>", then "  <slot> <TYPE> <name> | <lore line> | ..." per filled slot; null when no menu is open. */
    private static String render(UUID id) {
        Inventory inventory = Protocolize.playerProvider().player(id).openedInventory();
        if (inventory == null) {
            return null;
        }
        StringBuilder text = new StringBuilder("menu " + inventory.title());
        inventory.items().forEach((slot, item) -> {
            text.append("\n  ").append(slot).append(' ').append(item.itemType()).append(' ')
                    .append(item.displayName() == null ? "''" : item.displayName());
            item.lore().forEach(line -> text.append(" | ").append(line));
        });
        return text.toString();
    }
}
