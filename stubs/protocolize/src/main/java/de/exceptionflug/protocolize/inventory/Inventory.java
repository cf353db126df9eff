// Stand-in for Protocolize 1's inventory, only so that old listeners compile.
package de.exceptionflug.protocolize.inventory;

public class Inventory {
}
