// Stand-in for Bukkit's SkullMeta: the meta of a player head, with the head's owner.
package org.bukkit.inventory.meta;

import java.util.Objects;

public class SkullMeta extends ItemMeta {
	private String owner;

	public boolean setOwner(String owner) { this.owner = owner; return true; }

	@Override
	public SkullMeta clone() {
		return (SkullMeta) super.clone();
	}

	@Override
	public boolean equals(Object o) {
		return super.equals(o) && Objects.equals(owner, ((SkullMeta) o).owner);
	}

	@Override
	public int hashCode() {
		return 31 * super.hashCode() + Objects.hashCode(owner);
	}
}
