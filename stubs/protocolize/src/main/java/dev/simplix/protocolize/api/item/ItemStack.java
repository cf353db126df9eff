// Stand-in for Protocolize's item stack: plain values, equal by value.
package dev.simplix.protocolize.api.item;

import dev.simplix.protocolize.data.ItemType;

import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class ItemStack {

    private final ItemType type;
    private final int amount;
    private final Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private short durability;
    private String displayName;
    private List<String> lore = List.of();

    public ItemStack(ItemType type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public ItemType itemType() {
        return type;
    }

    public ItemStack durability(short durability) {
        this.durability = durability;
        return this;
    }

    /** The legacy text of the display name, or null when none is set. */
    public String displayName() {
        return displayName;
    }

    public ItemStack displayName(String legacyText) {
        this.displayName = legacyText;
        return this;
    }

    public List<String> lore() {
        return lore;
    }

    /**
     * The legacyText flag is ignored here and the lines are kept as given, whereas Protocolize
     * reads them as legacy text or as JSON depending on the flag.
     */
    public ItemStack lore(List<String> lore, boolean legacyText) {
        this.lore = List.copyOf(lore);
        return this;
    }

    public ItemStack flagSet(ItemFlag flag) {
        flags.add(flag);
        return this;
    }

    public ItemStack deepClone() {
        ItemStack clone = new ItemStack(type, amount).durability(durability).displayName(displayName).lore(lore, true);
        clone.flags.addAll(flags);
        return clone;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemStack other && type == other.type && amount == other.amount
                && durability == other.durability && Objects.equals(displayName, other.displayName)
                && lore.equals(other.lore) && flags.equals(other.flags);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amount, durability, displayName, lore, flags);
    }
}
