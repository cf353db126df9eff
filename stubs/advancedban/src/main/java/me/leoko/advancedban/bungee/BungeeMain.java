// Stands in for AdvancedBan's BungeeCord plug-in main class.
package me.leoko.advancedban.bungee;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.api.plugin.Plugin;

import me.leoko.advancedban.Core;

public class BungeeMain extends Plugin {

    @Override
    public void onEnable() {
        Core.enable(getDataFolder());
        // Only punish is registered; AdvancedBan itself adds ban, mute, kick and more.
        getProxy().getPluginManager().registerCommand(this, new Command("punish") {
            @Override
            public void execute(CommandSender sender, String[] args) {
                sender.sendMessage(new TextComponent(Core.punish(sender.getName(), args)));
            }
        });
    }

    @Override
    public void onDisable() {
        Core.disable();
    }
}
