/*
 * Starts the plugin on a BungeeCord proxy. On enable it writes the bundled default config file if
 * none exists, loads it into the config field, starts metrics, logs a banner and registers its
 * commands. The punishment command and command listener are registered only when AdvancedBan is
 * present, while a missing Protocolize only logs a warning. The static instance field exposes the
 * running plugin object.
 */
package me.lantelin.retribution.bungeecord;

import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;

import lombok.Getter;
import lombok.Setter;

import me.lantelin.retribution.bungeecord.commands.PunishmentCommand;
import me.lantelin.retribution.bungeecord.commands.RetributionCommand;
import me.lantelin.retribution.bungeecord.listeners.CommandListener;
import me.lantelin.retribution.bungeecord.managers.ConfigManager;
import org.bstats.bungeecord.Metrics;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class RetributionBungee extends Plugin {

    /**
     * Assigned as the first step of onEnable.
     */
    public static RetributionBungee instance;

    /**
     * Lombok generates getConfig and setConfig for this field; it stays null if loading fails on
     * the first enable.
     */
    @Getter
    @Setter
    private Configuration config;

    public void onEnable(){
        instance = this;

        // Writing the default file has to come before loadConfig, which reads that same file.
        saveDefaultConfig();
        loadMetrics();
        loadConfig();

        getLogger().info(ChatColor.GREEN+"-----------------------------------");
        getLogger().info(ChatColor.GREEN+"Retribution: Loaded");
        getLogger().info(ChatColor.GREEN+" - Author: "+getDescription().getAuthor());
        getLogger().info(ChatColor.GREEN+" - Version: "+getDescription().getVersion());
        getLogger().info(ChatColor.GREEN+"-----------------------------------");

        new RetributionCommand(this);
        loadAdvancedBanSupport();
        loadProtocolizeSupport();
        // Runs last, after the config field has been loaded.
        new ConfigManager().updateConfig();

    }

    /**
     * An existing bungee-config.yml is never touched, so edits survive restarts; a new one is
     * created empty, then filled with a byte copy of the bundled resource of the same name, and
     * the copy is tried even if creating the empty file failed.
     */
    private void saveDefaultConfig(){
        if (!getDataFolder().exists())
            getDataFolder().mkdir();
        File file = new File(getDataFolder(), "bungee-config.yml");

        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                getLogger().log(Level.SEVERE, "Failed to create your default bungeecord config file...");
                e.printStackTrace();
            }
            try (InputStream is = getResourceAsStream("bungee-config.yml"); OutputStream os = new FileOutputStream(file)) {
                ByteStreams.copy(is, os);
            } catch (FileNotFoundException e){
                getLogger().log(Level.SEVERE, "Failed to load the default bungeecord config file when creating your new config...");
                e.printStackTrace();
            } catch (IOException e) {
                getLogger().log(Level.SEVERE, "Failed to create the default bungeecord config...");
                e.printStackTrace();
            }
        }
    }

    private void loadConfig(){
        try {
            // On an IOException the error is logged and config keeps its previous value.
            config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(new File(getDataFolder(), "bungee-config.yml"));
        } catch (IOException e) {
            getLogger().log(Level.SEVERE, "Failed to load your bungeecord config file...");
            e.printStackTrace();
        }
    }

    private void loadAdvancedBanSupport(){
        // The punishment command and command listener are registered only when AdvancedBan is
        // loaded.
        if(getProxy().getPluginManager().getPlugin("AdvancedBan") != null){
            new PunishmentCommand(this);
            new CommandListener(this);
        } else {
            getLogger().log(Level.WARNING, "AdvancedBan is not installed... This addon may not work as intended.");
        }
    }

    private void loadProtocolizeSupport(){
        // Protocolize is only checked for: its absence logs a warning and nothing is skipped.
        if (getProxy().getPluginManager().getPlugin("Protocolize") == null) {
            getLogger().log(Level.WARNING, "Protocolize Plugin is not installed... This addon may not work as intended.");
        }
    }

    private void loadMetrics(){
        // Registers bStats metrics for this plugin under its fixed plugin id.
        int pluginId = 12699;
        new Metrics(this, pluginId);
    }

    /**
     * Only logs an unload banner; nothing is unregistered or saved here.
     */
    public void onDisable(){
        getLogger().info(ChatColor.RED+"-----------------------------------");
        getLogger().info(ChatColor.RED+"Retribution: Unloaded");
        getLogger().info(ChatColor.RED+" - Author: "+getDescription().getAuthor());
        getLogger().info(ChatColor.RED+" - Version: "+getDescription().getVersion());
        getLogger().info(ChatColor.RED+"-----------------------------------");
    }

}
