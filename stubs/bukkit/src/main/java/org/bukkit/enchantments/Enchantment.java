// Stand-in for Bukkit's Enchantment: the one enchantment the plug-in uses to make items glow.
package org.bukkit.enchantments;

public final class Enchantment {
	public static final Enchantment DURABILITY = new Enchantment("DURABILITY");

	private final String name;

	private Enchantment(String name) {
		this.name = name;
	}

	@Override
	public String toString() { return name; }
}
