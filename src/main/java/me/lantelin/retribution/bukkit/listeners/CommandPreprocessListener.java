/*
 * Turns the chat command /history, in any letter case, into /punishments run by the same player.
 * It then cancels the original so the server does not also process /history.
 */
package me.lantelin.retribution.bukkit.listeners;

import me.lantelin.retribution.bukkit.Retribution;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class CommandPreprocessListener implements Listener {

	private Retribution retribution;
	
	public CommandPreprocessListener(Retribution retribution) {
		this.retribution = retribution;
		// Register the listener
		Bukkit.getPluginManager().registerEvents(this, retribution);
	}
	
	@EventHandler
	public void onCommandPreprocess(PlayerCommandPreprocessEvent e) {
		// Get split words
		String[] args = e.getMessage().split(" ");
		// Only the first argument is forwarded: "/history Steve x" runs "punishments Steve", and a
		// bare "/history" shows the help page.
		if (args[0].equalsIgnoreCase("/history")) {
			if (args.length <= 1) {
				e.getPlayer().performCommand("punishments");
			} else {
				e.getPlayer().performCommand("punishments " + args[1]);
			}
			e.setCancelled(true);
		}
	}
}
