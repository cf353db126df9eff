/*
 * Builds menu item stacks through chained calls on one wrapped stack. Each setter reads the
 * stack's meta, changes it and writes it back with setItemMeta, because Bukkit's getItemMeta hands
 * out a copy; a setter that skipped the write-back would change nothing on the item.
 */
package me.lantelin.retribution.bukkit.utils;

import com.cryptomorin.xseries.XMaterial;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemBuilder {

    private ItemStack item;

    public ItemBuilder(XMaterial material){
        this(material, 1);
    }

    public ItemBuilder(XMaterial material, int amount){
        this.item = new ItemStack(material.parseMaterial(), amount);
    }

    public ItemBuilder setName(String name){
        ItemMeta meta = item.getItemMeta();
        // Only the display name goes through Utils.colourise; lore lines are stored exactly as
        // given.
        meta.setDisplayName(Utils.colourise(name));
        item.setItemMeta(meta);
        return this;
    }

    public ItemBuilder addLoreLine(String line){
        ItemMeta meta = item.getItemMeta();
        // Appends after any lore already set, so lines show in call order; an item with no lore
        // starts a fresh list.
        List<String> lore = meta.hasLore() ? meta.getLore() : new ArrayList<>();
        lore.add(line);
        meta.setLore(lore);
        item.setItemMeta(meta);
        return this;
    }

    /**
     * An enchantment makes the item glow; its line in the tooltip is hidden.
     */
    public ItemBuilder setGlowing(){
        ItemMeta meta = item.getItemMeta();
        // The true lets the level pass any level cap; level 1 is enough for the glow.
        meta.addEnchant(Enchantment.DURABILITY, 1, true);
        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        item.setItemMeta(meta);
        return this;
    }

    /**
     * Only for a player head, whose meta is a SkullMeta.
     */
    public ItemBuilder setSkullOwner(String owner){
        SkullMeta meta = (SkullMeta) item.getItemMeta();
        meta.setOwner(owner);
        item.setItemMeta(meta);
        return this;
    }

    public ItemBuilder hideAttributes(){
        ItemMeta meta = item.getItemMeta();
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        item.setItemMeta(meta);
        return this;
    }

    /**
     * Returns the wrapped stack itself, not a copy.
     */
    public ItemStack toItemStack(){
        return item;
    }
}
