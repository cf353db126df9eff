/*
 * Handles /retribution for players who hold the base help permission. No argument or help prints
 * the help lines, and reload re-reads the config file. delete <id> removes one AdvancedBan
 * punishment from the stored history, and clear <player> empties a player's history, both through
 * DataManager. reload, delete and clear each check their own permission on top of the base one,
 * and delete and clear print the help lines when their argument is missing. An unknown subcommand
 * sends Invalid_Argument, and every path returns true.
 */
package me.lantelin.retribution.bukkit.commands;

import me.leoko.advancedban.manager.PunishmentManager;
import me.leoko.advancedban.manager.UUIDManager;
import me.leoko.advancedban.utils.Punishment;
import me.lantelin.retribution.bukkit.Retribution;
import me.lantelin.retribution.bukkit.managers.ConfigManager;
import me.lantelin.retribution.bukkit.utils.Utils;
import me.lantelin.retribution.global.managers.DataManager;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class RetributionCommand implements CommandExecutor {

	private Retribution retribution;

	public RetributionCommand(Retribution retribution) {
		this.retribution = retribution;
		retribution.getCommand("retribution").setExecutor(this);
	}
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (!(sender instanceof Player)) {
			sender.sendMessage(Utils.colourise("This command cannot be ran in the console..."));
			return true;
		}

		// Command Variables
		Player p = (Player) sender;
		// This is taken before any reload below, so the Reloaded message uses the text from the
		// config as it was before reloading.
		ConfigManager configManager = new ConfigManager();

		// Permission check
		if (p.hasPermission("retribution.command.help")) {
			// Send the help page
			if (args.length < 1) {
				for (String helpMessage : configManager.Help_Command ) {
					p.sendMessage(Utils.colourise(helpMessage));
				}
			} else {
				// Help command
				if (args[0].equalsIgnoreCase("help")) {
					for (String helpMessage : configManager.Help_Command ) {
						p.sendMessage(Utils.colourise(helpMessage));
					}
					// Reload command
				} else if (args[0].equalsIgnoreCase("reload")) {
					if (p.hasPermission("retribution.command.reload")) {
						// This replaces the plugin's in-memory config with the file on disk, and
						// only ConfigManager instances built after this point see the new values.
						Retribution.instance.reloadConfig();
						p.sendMessage(Utils.colourise(configManager.Reloaded));
						return true;
					} else {
						p.sendMessage(Utils.colourise(configManager.No_Permission));
					}
				} else if (args[0].equalsIgnoreCase("delete")) {
					if (p.hasPermission("retribution.command.delete")) {
						if (args.length >= 2) {
							int id;
							try {
								// A non-numeric id such as "abc" gets the same Unknown_Punishment
								// reply as an id that AdvancedBan does not know.
								id = Integer.parseInt(args[1]);
							} catch (NumberFormatException ex) {
								p.sendMessage(Utils.colourise(configManager.Unknown_Punishment));
								return true;
							}
							if (PunishmentManager.get().getPunishment(id) == null) {
								p.sendMessage(Utils.colourise(configManager.Unknown_Punishment));
								return true;
							}
							Punishment punishment = PunishmentManager.get().getPunishment(id);
							new DataManager().deletePunishmentFromHistory(punishment);
							p.sendMessage(Utils.colourise(configManager.Deleted_Punishment.replace("%id%", String.valueOf(punishment.getId()))));
						} else {
							for (String helpMessage : configManager.Help_Command ) {
								p.sendMessage(Utils.colourise(helpMessage));
							}
						}
					} else {
						p.sendMessage(Utils.colourise(configManager.No_Permission));
					}
				} else if (args[0].equalsIgnoreCase("clear")) {
					if (p.hasPermission("retribution.command.clear")) {
						if (args.length >= 2) {
							if (Bukkit.getOfflinePlayer(args[1]) != null) {
								String uuid = UUIDManager.get().getUUID(args[1]);
								DataManager dataManager = new DataManager();
								dataManager.clearPunishmentHistory(uuid);
								// The typed name replaces %player% after colourise has run on the
								// template, so the name itself never passes through colourise,
								// unlike the %id% value in the delete reply.
								p.sendMessage(Utils.colourise(configManager.Cleared_Punishments).replace("%player%", args[1]));
							} else {
								p.sendMessage(Utils.colourise(configManager.Unknown_Player));
							}
						} else {
							for (String helpMessage : configManager.Help_Command ) {
								p.sendMessage(Utils.colourise(helpMessage));
							}
						}
					} else {
						p.sendMessage(Utils.colourise(configManager.No_Permission));
					}
				} else {
					p.sendMessage(Utils.colourise(configManager.Invalid_Argument));
					return true;
				}
			}
			// Invalid permission
		} else {
			p.sendMessage(Utils.colourise(configManager.No_Permission));
			return true;
		} 
		return true;
	}
}
