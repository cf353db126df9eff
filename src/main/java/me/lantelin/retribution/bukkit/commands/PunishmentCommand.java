/*
 * Handles /punishments for players only. After a permission check, no argument prints the
 * configured help lines, while a player name opens the first page of that player's punishment
 * history in a HistoryUI inventory and then plays the configured open sound. The menu opens only
 * if AdvancedBan holds at least one punishment for that player. Every path returns true, so Bukkit
 * never prints the command's usage text.
 */
package me.lantelin.retribution.bukkit.commands;

import me.leoko.advancedban.manager.PunishmentManager;
import me.leoko.advancedban.manager.UUIDManager;
import me.lantelin.retribution.bukkit.Retribution;
import me.lantelin.retribution.bukkit.managers.ConfigManager;
import me.lantelin.retribution.bukkit.menus.HistoryUI;
import me.lantelin.retribution.bukkit.utils.Utils;
import com.cryptomorin.xseries.XSound;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class PunishmentCommand implements CommandExecutor {

	private Retribution retribution;

	public PunishmentCommand(Retribution retribution) {
		this.retribution = retribution;
		// A punishments command must be declared in plugin.yml, because getCommand returns null
		// for an undeclared name.
		retribution.getCommand("punishments").setExecutor(this);
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (!(sender instanceof Player)) {
			sender.sendMessage(Utils.colourise("This command cannot be ran in the console..."));
			return true;
		}
		
		// Command Variables
		Player p = (Player) sender;
		// A new instance is built on each call, so message text changed by /retribution reload
		// shows up on the next use.
		ConfigManager configManager = new ConfigManager();
		
		// Permission check
		if (p.hasPermission("retribution.command.punishments")) {
			// Send the help page
			if (args.length < 1) {
				for (String helpMessage : configManager.Help_Command ) {
					p.sendMessage(Utils.colourise(helpMessage));
				}
				return true;
			// Open punishment history
			} else {
				if (Bukkit.getOfflinePlayer(args[0]) != null) {
					OfflinePlayer target = Bukkit.getOfflinePlayer(args[0]);
					// The UUID comes from AdvancedBan's own name lookup, not from the
					// OfflinePlayer. An empty result sends No_Punishments and opens no menu.
					if (PunishmentManager.get().getPunishments(UUIDManager.get().getUUID(target.getName()), null, false).size() < 1) {
						p.sendMessage(Utils.colourise(configManager.No_Punishments));
						return true;
					}
					p.openInventory(new HistoryUI(retribution).UI(false, p, target, 1, configManager.History_Title, null, false));
					// Play sound if enabled
					if (!retribution.getConfig().getString("Sounds.Open_History").isEmpty()) {
						p.playSound(p.getLocation(), XSound.valueOf(retribution.getConfig().getString("Sounds.Open_History")).parseSound(), 1, 1);
					}
					return true;
				} else {
					// Unknown player
					p.sendMessage(Utils.colourise(configManager.Unknown_Player));
					return true;
				}
			}
			// Invalid permission
		} else {
			p.sendMessage(Utils.colourise(configManager.No_Permission));
			return true;
		}
	}
}
