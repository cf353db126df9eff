// Stands in for AdvancedBan's Bukkit plug-in main class.
package me.leoko.advancedban.bukkit;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

import me.leoko.advancedban.Core;

public class BukkitMain extends JavaPlugin implements CommandExecutor {

    @Override
    public void onEnable() {
        Core.enable(getDataFolder());
        // Only punish is wired here; AdvancedBan itself adds ban, mute, kick commands.
        getCommand("punish").setExecutor(this);
    }

    @Override
    public void onDisable() {
        Core.disable();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        sender.sendMessage(Core.punish(sender.getName(), args));
        return true;
    }
}
