// Stand-in for Protocolize's inventory types: the chest sizes, 9 to 54 slots.
package dev.simplix.protocolize.data.inventory;

public enum InventoryType {
    GENERIC_9X1, GENERIC_9X2, GENERIC_9X3, GENERIC_9X4, GENERIC_9X5, GENERIC_9X6
}
