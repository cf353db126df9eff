// Stand-in for Bukkit's ItemStack: a type, an amount and meta (name, lore, enchantments...).
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Unlike Bukkit, AIR gets meta too, so getItemMeta never returns null.
 */
public class ItemStack implements Cloneable {
	private final Material type;
	private final int amount;
	private ItemMeta meta;

	public ItemStack(Material type) {
		this(type, 1);
	}

	public ItemStack(Material type, int amount) {
		this.type = Objects.requireNonNull(type, "Material cannot be null");
		this.amount = amount;
		this.meta = newMeta();
	}

	private ItemMeta newMeta() {
		return type == Material.PLAYER_HEAD ? new SkullMeta() : new ItemMeta();
	}

	public Material getType() { return type; }
	// A copy: changes show only once given back with setItemMeta.
	public ItemMeta getItemMeta() {
		return meta.clone();
	}

	/**
	 * Always true, unlike Bukkit, which refuses meta the type cannot take.
	 */
	public boolean setItemMeta(ItemMeta meta) {
		this.meta = meta == null ? newMeta() : meta.clone();
		return true;
	}

	@Override
	public ItemStack clone() {
		try {
			ItemStack copy = (ItemStack) super.clone();
			copy.meta = meta.clone();
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ItemStack other && type == other.type && amount == other.amount && meta.equals(other.meta);
	}

	@Override
	public int hashCode() {
		return Objects.hash(type, amount, meta);
	}
}
