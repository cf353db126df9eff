/*
 * Wraps one Protocolize ItemStack and changes it through chainable setters that each return the
 * builder; names and lore are colourised first. toItemStack hands back the wrapped stack itself,
 * so later setter calls still change it, while clone deep-copies the stack so the copy's changes
 * stay separate.
 */
package me.lantelin.retribution.bungeecord.utils;

import dev.simplix.protocolize.api.item.ItemFlag;
import dev.simplix.protocolize.api.item.ItemStack;
import dev.simplix.protocolize.data.ItemType;

import java.util.List;

public class ItemBuilder {

    private ItemStack item;

    public ItemBuilder(ItemType material){
        this(material, 1);
    }

    public ItemBuilder(ItemStack item) {
        this.item = item;
    }

    public ItemBuilder(ItemType material, int amount){
        this.item = new ItemStack(material, amount);
    }

    @Override
    public ItemBuilder clone(){
        return new ItemBuilder(item.deepClone());
    }

    public ItemBuilder setDurability(short dur){
        this.item.durability(dur);
        return this;
    }

    public ItemBuilder setName(String name){
        this.item.displayName(BungeeUtils.colourise(name));
        return this;
    }

    /**
     * Sets durability to the largest short value, 32767.
     */
    public ItemBuilder setInfinityDurability() {
        this.item.durability(Short.MAX_VALUE);
        return this;
    }

    public ItemBuilder setLore(List<String> lore){
        this.item.lore(BungeeUtils.colouriseList(lore), true);
        return this;
    }

    public ItemBuilder hideAttributes(){
        item.flagSet(ItemFlag.HIDE_ATTRIBUTES);
        return this;
    }

    public ItemStack toItemStack(){
        return item;
    }
}
