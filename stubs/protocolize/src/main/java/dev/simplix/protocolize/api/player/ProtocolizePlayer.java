// Stand-in for Protocolize's player: remembers the inventory it has open.
package dev.simplix.protocolize.api.player;

import dev.simplix.protocolize.api.inventory.Inventory;

public class ProtocolizePlayer {

    private Inventory inventory;

    public void openInventory(Inventory inventory) {
        this.inventory = inventory;
    }

    public void closeInventory() {
        inventory = null;
    }

    /** The open inventory, or null. */
    public Inventory openedInventory() {
        return inventory;
    }
}
