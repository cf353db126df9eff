// Stand-in for a Bukkit server's player: named on the console, printing what it is sent and the menu it sees.
package standin.bukkit;

import java.util.*;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Unlike Bukkit, only op or an added node grants a permission; plugin.yml defaults are not
 * applied.
 */
final class OnlinePlayer implements Player {
	private final BukkitServer server;
	private final String name;
	private final Set<String> permissions = new HashSet<>();
	boolean op;
	InventoryView view;
	private String lastMenu;

	OnlinePlayer(BukkitServer server, String name) {
		this.server = server;
		this.name = name;
	}

	void addPermission(String node) {
		permissions.add(node.toLowerCase(Locale.ROOT));
	}

	@Override public String getName() { return name; }
	@Override public boolean hasPermission(String node) { return op || permissions.contains(node.toLowerCase(Locale.ROOT)); }
	@Override public void sendMessage(String message) { BukkitServer.print("[" + name + "] " + message); }
	@Override public Location getLocation() { return new Location(0, 64, 0); }
	@Override public void playSound(Location location, Sound sound, float volume, float pitch) { BukkitServer.print("[" + name + "] sound " + sound); }
	@Override public boolean performCommand(String command) { return server.dispatch(this, command); }
	/**
	 * No InventoryCloseEvent is called, unlike Bukkit.
	 */
	@Override public void closeInventory() { view = null; }

	@Override
	public InventoryView openInventory(Inventory inventory) {
		// The view is kept even if the open event is cancelled, which in Bukkit leaves it closed.
		view = new InventoryView(this, inventory);
		server.getPluginManager().callEvent(new InventoryOpenEvent(view));
		return view;
	}

	// Prints the open menu, or that it was closed, when that differs from what was printed last.
	void printMenu() {
		String text;
		if (view == null) {
			text = lastMenu == null ? null : "[" + name + "] menu closed";
		} else {
			StringBuilder b = new StringBuilder("[" + name + "] menu " + view.getTitle());
			ItemStack[] items = view.getTopInventory().getContents();
			for (int slot = 0; slot < items.length; slot++) {
				if (items[slot] == null) continue;
				ItemMeta meta = items[slot].getItemMeta();
				b.append("\n  ").append(slot).append(' ').append(items[slot].getType()).append(meta.hasEnchants() ? "*" : "")
						.append(' ').append(meta.getDisplayName());
				for (String line : meta.hasLore() ? meta.getLore() : List.<String>of()) b.append(" | ").append(line);
			}
			text = b.toString();
		}
		if (text != null && !text.equals(lastMenu)) {
			BukkitServer.print(text);
			lastMenu = text;
		}
	}
}
