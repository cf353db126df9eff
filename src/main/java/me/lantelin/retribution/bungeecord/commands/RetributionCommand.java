/*
 * Dispatches /retribution subcommands for players. Help, or no argument, lists the configured help
 * lines; reload re-reads the YAML config; delete removes one punishment by numeric id from stored
 * history; clear wipes a player's history by name. The whole command is gated by
 * retribution.command.help, and reload, delete and clear each also check their own
 * retribution.command.* permission. Any other first word gets the invalid-argument message, and
 * delete or clear without a second argument fall back to the help lines.
 */
package me.lantelin.retribution.bungeecord.commands;

import me.leoko.advancedban.manager.PunishmentManager;
import me.leoko.advancedban.manager.UUIDManager;
import me.leoko.advancedban.utils.Punishment;
import me.lantelin.retribution.bungeecord.RetributionBungee;
import me.lantelin.retribution.bungeecord.managers.ConfigManager;
import me.lantelin.retribution.bungeecord.utils.BungeeUtils;
import me.lantelin.retribution.global.managers.DataManager;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

/**
 * Command named "retribution", registered with the proxy's plugin manager as soon as it is
 * constructed.
 */
public class RetributionCommand extends Command {

    private RetributionBungee retribution;

    public RetributionCommand(RetributionBungee retribution) {
        super("retribution");
        this.retribution = retribution;
        retribution.getProxy().getPluginManager().registerCommand(retribution, this);
    }

    @Override
    public void execute(CommandSender sender, String[] args) {

        //Check if it's the player who is running the command. We can't have the console doing this.
        if(!(sender instanceof ProxiedPlayer)) {
            sender.sendMessage(BungeeUtils.colourise("This command cannot be ran in the console..."));
            return;
        }

        //Gets the player variable and configuration
        ProxiedPlayer p = (ProxiedPlayer) sender;
        // Its fields are read here, before any reload below, so the Reloaded message sent after a
        // reload is the text from the config as it was before re-reading.
        ConfigManager configManager = new ConfigManager();

        //Checks if the player has the permission, if not will send the no permission message
        if(p.hasPermission("retribution.command.help")) {
            //Takes arguments from the command, and if there is no arguments it will send the help message
            if (args.length < 1) {
                for (String helpMessage : configManager.Help_Command) {
                    p.sendMessage(BungeeUtils.colourise(helpMessage));
                }
            } else if(args[0].equalsIgnoreCase("help")) { //Now it knows there is an args, we grab the cases.
                for (String helpMessage : configManager.Help_Command) {
                    p.sendMessage(BungeeUtils.colourise(helpMessage));
                }
            } else if(args[0].equalsIgnoreCase("reload")) {
                if(p.hasPermission("retribution.command.reload")) {
                    // reloadConfig replaces the config held by the plugin instance; ConfigManagers
                    // built afterwards, such as the one for the next command, see the new values.
                    new ConfigManager().reloadConfig();
                    p.sendMessage(BungeeUtils.colourise(configManager.Reloaded));
                } else {
                    p.sendMessage(BungeeUtils.colourise(configManager.No_Permission));
                }
            } else if(args[0].equalsIgnoreCase("delete")) {
                if(p.hasPermission("retribution.command.delete")) {
                    // With only one argument, e.g. "/retribution delete", the usage help is sent
                    // instead.
                    if(args.length >= 2) {
                        // A non-numeric or out-of-range id, e.g. "abc", is an unknown punishment.
                        try {
                            Integer.parseInt(args[1]);
                        } catch (NumberFormatException ex) {
                            p.sendMessage(BungeeUtils.colourise(configManager.Unknown_Punishment));
                            return;
                        }
                        // args[1] is an int punishment id. The lookup runs again below, so the
                        // punishment is fetched twice.
                        if(PunishmentManager.get().getPunishment(Integer.parseInt(args[1])) != null) {
                            int id = Integer.parseInt(args[1]);
                            Punishment punishment = PunishmentManager.get().getPunishment(id);
                            // The punishment passed here is non-null, because the lookup just
                            // above returned something for this id.
                            new DataManager().deletePunishmentFromHistory(punishment);
                            // %id% in the configured message is filled with the deleted
                            // punishment's own id.
                            p.sendMessage(BungeeUtils.colourise(configManager.Deleted_Punishment.replace("%id%", String.valueOf(punishment.getId()))));
                        } else {
                            p.sendMessage(BungeeUtils.colourise(configManager.Unknown_Punishment));
                        }
                    } else {
                        for (String helpMessage : configManager.Help_Command) {
                            p.sendMessage(BungeeUtils.colourise(helpMessage));
                        }
                    }
                } else {
                    p.sendMessage(BungeeUtils.colourise(configManager.No_Permission));
                }
            } else if(args[0].equalsIgnoreCase("clear")) {
                if(p.hasPermission("retribution.command.clear")) {
                    if(args.length >= 2) {
                        // The typed name is resolved through AdvancedBan's UUIDManager, and that
                        // result is what clearPunishmentHistory receives.
                        String uuid = UUIDManager.get().getUUID(args[1]);
                        DataManager dataManager = new DataManager();
                        dataManager.clearPunishmentHistory(uuid);
                        // %player% is filled with the name as typed, not with the resolved UUID.
                        p.sendMessage(BungeeUtils.colourise(configManager.Cleared_Punishments).replace("%player%", args[1]));
                    } else {
                        for (String helpMessage : configManager.Help_Command) {
                            p.sendMessage(BungeeUtils.colourise(helpMessage));
                        }
                    }
                } else {
                    p.sendMessage(BungeeUtils.colourise(configManager.No_Permission));
                }
            }
            else {
                // Reached for any first word other than help, reload, delete or clear.
                p.sendMessage(BungeeUtils.colourise(configManager.Invalid_Argument));
            }
        } else {
            p.sendMessage(BungeeUtils.colourise(configManager.No_Permission));
        }
    }
}
