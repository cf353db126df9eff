/*
 * Turns chat lines from players that start with /history into a dispatched /punishments command.
 * Only the first word after /history is forwarded. The original line is then cancelled so it is
 * not handled further. Non-player senders and every other message pass through unchanged.
 */
package me.lantelin.retribution.bungeecord.listeners;

import me.lantelin.retribution.bungeecord.RetributionBungee;

import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

/**
 * Takes the command /history {args} from a player and instead runs the command /punishments {args},
 * cancelling the original command.
 */
public class CommandListener implements Listener {

    private RetributionBungee retribution;

    public CommandListener(RetributionBungee retribution) {
        this.retribution = retribution;
        RetributionBungee.instance.getProxy().getPluginManager().registerListener(retribution, this);
    }

    @EventHandler
    public void onCommandPreprocess(ChatEvent e) {
        // Splitting on single spaces puts the command word in args[0]; "/history name extra" gives
        // three parts, and only "name" is forwarded.
        String[] args = e.getMessage().split(" ");
        if(args[0].equalsIgnoreCase("/history")){
            if(e.getSender() instanceof ProxiedPlayer) {
                ProxiedPlayer player = (ProxiedPlayer)e.getSender();
                // A bare "/history" becomes a bare "punishments", which makes that command print
                // its help lines.
                if(args.length <= 1) {
                    retribution.getProxy().getPluginManager().dispatchCommand(player, "punishments");
                } else {
                    retribution.getProxy().getPluginManager().dispatchCommand(player, "punishments " + args[1]);
                }
                // Cancelled only after the dispatch, and only for player senders.
                e.setCancelled(true);
            }
        }
    }
}
