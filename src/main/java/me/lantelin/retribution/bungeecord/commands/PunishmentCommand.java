/*
 * Handles the /punishments command for players. The sender must be a player with the punishments
 * permission; with no argument, the configured help lines are sent. With a name argument, the name
 * is resolved to a UUID and its AdvancedBan punishments are counted. An empty result gets the
 * no-punishments message; otherwise the history menu opens for that name on page 1 through
 * HistoryUI, using the Protocolize handle of the same player.
 */
package me.lantelin.retribution.bungeecord.commands;

import dev.simplix.protocolize.api.Protocolize;
import dev.simplix.protocolize.api.player.ProtocolizePlayer;

import me.leoko.advancedban.manager.PunishmentManager;
import me.leoko.advancedban.manager.UUIDManager;
import me.lantelin.retribution.bungeecord.RetributionBungee;
import me.lantelin.retribution.bungeecord.managers.ConfigManager;
import me.lantelin.retribution.bungeecord.menus.HistoryUI;
import me.lantelin.retribution.bungeecord.utils.BungeeUtils;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

/**
 * Command named "punishments"; building an instance is all it takes to make it live, because the
 * constructor registers it with the proxy.
 */
public class PunishmentCommand extends Command {

    /**
     * Plugin instance, handed on to HistoryUI whenever a menu is opened.
     */
    private RetributionBungee retribution;

    public PunishmentCommand(RetributionBungee retribution) {
        super("punishments");
        this.retribution = retribution;
        BungeeCord.getInstance().getPluginManager().registerCommand(retribution, this);
    }

    @Override
    public void execute(CommandSender sender, String[] args) {

        //Check if it's the player who is running the command. We can't have the console doing this.
        if(!(sender instanceof ProxiedPlayer)) {
            // Console and other non-player senders stop here, since the history menu needs a
            // player to open in.
            sender.sendMessage(BungeeUtils.colourise("This command cannot be ran in the console..."));
            return;
        }

        //Gets the player variable and configuration
        ProxiedPlayer p = (ProxiedPlayer) sender;
        // A fresh ConfigManager reads every message from the config the plugin holds right now, so
        // a reload shows up on the next run of the command.
        ConfigManager configManager = new ConfigManager();

        //Takes arguments from the command, and if there is no arguments it will send the help message
        if(p.hasPermission("retribution.command.punishments")) {
            if (args.length < 1) {
                for (String helpMessage : configManager.Help_Command) {
                    p.sendMessage(BungeeUtils.colourise(helpMessage));
                }
            } else {
                // Only the first argument is used; any further words are ignored.
                String target = args[0];

                // A size below 1 means nothing is recorded for the resolved UUID, so no menu is
                // opened.
                if (PunishmentManager.get().getPunishments(UUIDManager.get().getUUID(target), null, false).size() < 1) {
                    p.sendMessage(BungeeUtils.colourise(configManager.No_Punishments));
                } else {
                    // The menu API needs the Protocolize handle for the same player, looked up by
                    // the proxy player's UUID.
                    ProtocolizePlayer protocolizePlayer = Protocolize.playerProvider().player(p.getUniqueId());
                    // Opens page 1 with the configured history title; the same typed name is
                    // passed through as the menu's target.
                    new HistoryUI(retribution).UI(false, p, protocolizePlayer, target, 1, configManager.History_Title, null, false);
                }
            }
        } else {
            p.sendMessage(BungeeUtils.colourise(configManager.No_Permission));
        }

    }
}
