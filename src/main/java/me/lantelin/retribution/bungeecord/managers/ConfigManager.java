/*
 * Copies the plugin's YAML config, held on the RetributionBungee instance, into public fields for
 * messages, sounds and history-menu layout, and builds Protocolize menu items from the
 * Menus.History sections. Each item builder follows one pattern: a Material key names an ItemType
 * constant, Name sets the display name, and a non-empty Lore list sets the lore, with
 * %placeholders% swapped for runtime values. reloadConfig and saveConfig move the config between
 * the plugin and bungee-config.yml in its data folder, and updateConfig uses both to migrate older
 * config versions by adding keys. Fields are filled once, when the object is built.
 */
package me.lantelin.retribution.bungeecord.managers;

import dev.simplix.protocolize.api.item.ItemStack;
import dev.simplix.protocolize.data.ItemType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import me.leoko.advancedban.utils.Punishment;
import me.leoko.advancedban.utils.PunishmentType;
import me.lantelin.retribution.bungeecord.RetributionBungee;
import me.lantelin.retribution.bungeecord.utils.BungeeUtils;
import me.lantelin.retribution.bungeecord.utils.ItemBuilder;

import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class ConfigManager {

    /**
     * Captured once per instance; after reloadConfig swaps the plugin's config, this field still
     * points at the Configuration object it started with.
     */
    public Configuration config = RetributionBungee.instance.getConfig();

    //Define variables
    public String Invalid_Argument;
    public String Unknown_Player;
    public String No_Punishments;
    public String No_Permission;
    public String Unknown_Punishment;
    public String Deleted_Punishment;
    public String Cleared_Punishments;

    public String Reloaded;

    /**
     * Lines sent one by one, each colourised, wherever the commands show usage.
     */
    public List<String> Help_Command;

    public String Revoke_Message;

    public String Open_History;
    public String Switch_Sort;
    public String Switch_Filter;

    public String History_Title;
    public int History_Rows;

    /**
     * Slot indices that the history menu fills with the background item.
     */
    public List<Integer> Background_Slots;
    public int Close_Slot;
    public int Player_Head_Slot;
    public int Sort_Slot;
    public int Filter_Slot;
    public int Next_Page_Slot;
    public int Previous_Page_Slot;

    /**
     * updateConfig compares this with the exact values 1.0, 1.1 and 1.2 to choose which migration
     * steps run.
     */
    public double Config_Version;

    public ConfigManager() {
        // Fields are filled here, so every public field is set before any caller can read it.
        loadConfigSections();
    }

    //Get config sections and save to variables
    public void loadConfigSections() {
        Invalid_Argument = config.getString("Invalid_Argument");
        Unknown_Player = config.getString("Unknown_Player");
        No_Punishments = config.getString("No_Punishments");
        No_Permission = config.getString("No_Permission");
        Unknown_Punishment = config.getString("Unknown_Punishment");
        Deleted_Punishment = config.getString("Deleted_Punishment");
        Cleared_Punishments = config.getString("Cleared_Punishments");
        Reloaded = config.getString("Reloaded");

        Help_Command = config.getStringList("Help_Command");

        Revoke_Message = config.getString("Revoke.Revoke_Message");

        Open_History = config.getString("Sounds.Open_History");
        Switch_Sort = config.getString("Sounds.Switch_Sort");
        Switch_Filter = config.getString("Sounds.Switch_Filter");

        History_Title = config.getString("Menus.History.Title");
        History_Rows = config.getInt("Menus.History.Rows");

        Background_Slots = config.getIntList("Menus.History.Background.Slots");
        Close_Slot = config.getInt("Menus.History.Close.Slot");
        Player_Head_Slot = config.getInt("Menus.History.Player.Slot");
        Sort_Slot = config.getInt("Menus.History.Sort_All.Slot");
        Filter_Slot = config.getInt("Menus.History.Filter.Slot");
        Next_Page_Slot = config.getInt("Menus.History.Next_Page.Slot");
        Previous_Page_Slot = config.getInt("Menus.History.Previous_Page.Slot");

        Config_Version = config.getDouble("config-version");
    }

    //Get config items
    public ItemStack getBackgroundItem() {
        // ItemType.valueOf needs the Material string to match an enum constant name exactly; an
        // unknown name or a missing key throws instead of falling back to a default.
        ItemBuilder background = new ItemBuilder(ItemType.valueOf(config.getString("Menus.History.Background.Material")));
        background.setName(config.getString("Menus.History.Background.Name"));
        // An empty Lore list leaves the item without lore rather than setting an empty one.
        if(!config.getStringList("Menus.History.Background.Lore").isEmpty()) {
            background.setLore(config.getStringList("Menus.History.Background.Lore"));
        }
        return background.toItemStack();
    }

    public ItemStack getCloseItem() {
        ItemBuilder item = new ItemBuilder(ItemType.valueOf(config.getString("Menus.History.Close.Material")));
        item.setName(config.getString("Menus.History.Close.Name"));
        if(!config.getStringList("Menus.History.Close.Lore").isEmpty()) {
            item.setLore(config.getStringList("Menus.History.Close.Lore"));
        }
        return item.toItemStack();
    }

    /**
     * The name gets %player% replaced by the target, and every lore line gets %total_punishments%
     * replaced, e.g. a count of 7 becomes "7".
     */
    public ItemStack getPlayerHeadItem(String target, int totalPunishments) {
        ItemBuilder item = new ItemBuilder(ItemType.valueOf(config.getString("Menus.History.Player.Material")));
        item.setName(config.getString("Menus.History.Player.Name").replace("%player%", target));
        if(!config.getStringList("Menus.History.Player.Lore").isEmpty()) {
            List<String> newLore = new ArrayList<>();
            for(String str : config.getStringList("Menus.History.Player.Lore")) {
                newLore.add(str.replace("%total_punishments%", String.valueOf(totalPunishments)));
            }
            item.setLore(newLore);
        }
        return item.toItemStack();
    }

    public ItemStack getSortAllItem(String target) {
        ItemBuilder item = new ItemBuilder(ItemType.valueOf(config.getString("Menus.History.Sort_All.Material")));
        item.setName(config.getString("Menus.History.Sort_All.Name"));
        if(!config.getStringList("Menus.History.Sort_All.Lore").isEmpty()) {
            List<String> newLore = new ArrayList<>();
            for(String str : config.getStringList("Menus.History.Sort_All.Lore")) {
                // In this item's lore %sort% becomes "Active", while getSortActiveItem writes
                // "All" in its own lore.
                newLore.add(str.replace("%sort%", "Active"));
            }
            item.setLore(newLore);
        }
        return item.toItemStack();
    }

    public ItemStack getSortActiveItem(String target) {
        ItemBuilder item = new ItemBuilder(ItemType.valueOf(config.getString("Menus.History.Sort_Active.Material")));
        item.setName(config.getString("Menus.History.Sort_Active.Name"));
        if(!config.getStringList("Menus.History.Sort_Active.Lore").isEmpty()) {
            List<String> newLore = new ArrayList<>();
            for(String str : config.getStringList("Menus.History.Sort_Active.Lore")) {
                newLore.add(str.replace("%sort%", "All"));
            }
            item.setLore(newLore);
        }
        return item.toItemStack();
    }

    public ItemStack getFilterItem(PunishmentType filter) {
        ItemBuilder item = new ItemBuilder(ItemType.valueOf(config.getString("Menus.History.Filter.Material")));
        item.setName(config.getString("Menus.History.Filter.Name"));
        if(!config.getStringList("Menus.History.Filter.Lore").isEmpty()) {
            List<String> newLore = new ArrayList<>();
            for(String str : config.getStringList("Menus.History.Filter.Lore")) {
                // With a null filter, %filter% becomes "&cNone"; otherwise it becomes the
                // punishment type's getName text.
                if(filter != null) {
                    newLore.add(str.replace("%filter%", filter.getName()));
                } else {
                    newLore.add(str.replace("%filter%", "&cNone"));
                }
                item.setLore(newLore);
            }
        }
        return item.toItemStack();
    }

    public ItemStack getNextPageItem() {
        ItemBuilder item = new ItemBuilder(ItemType.valueOf(config.getString("Menus.History.Next_Page.Material")));
        item.setName(config.getString("Menus.History.Next_Page.Name"));
        if(!config.getStringList("Menus.History.Next_Page.Lore").isEmpty()) {
            item.setLore(config.getStringList("Menus.History.Next_Page.Lore"));
        }
        return item.toItemStack();
    }

    public ItemStack getPreviousPageItem() {
        ItemBuilder item = new ItemBuilder(ItemType.valueOf(config.getString("Menus.History.Previous_Page.Material")));
        item.setName(config.getString("Menus.History.Previous_Page.Name"));
        if(!config.getStringList("Menus.History.Previous_Page.Lore").isEmpty()) {
            item.setLore(config.getStringList("Menus.History.Previous_Page.Lore"));
        }
        return item.toItemStack();
    }

    /**
     * Material, Name and Lore come from the section named after the punishment type's enum name,
     * e.g. Menus.History.BAN, so every type shown in the menu needs its own section.
     */
    public ItemStack getPunishmentItem(ProxiedPlayer staff, Punishment punishment, Boolean isActive) {
        String operator = punishment.getOperator();
        String duration = punishment.getDuration(true);
        String reason = punishment.getReason();
        int ID = punishment.getId();
        // The start and end timestamps are both turned into text by the punishment's own getDate.
        String date = punishment.getDate(punishment.getStart());
        String expiry = punishment.getDate(punishment.getEnd());

        ItemBuilder item = new ItemBuilder(ItemType.valueOf(config.getString("Menus.History." + punishment.getType().name() + ".Material")));

        item.hideAttributes();

        // %id% in the name becomes the numeric punishment id.
        item.setName(config.getString("Menus.History." + punishment.getType().name() + ".Name").replace("%id%", String.valueOf(ID)));
        // Declared outside the if, so the revoke addon below can still append when the type's lore
        // is empty.
        List<String> newLore = new ArrayList<>();
        if(!config.getStringList("Menus.History." + punishment.getType().name() + ".Lore").isEmpty()) {
            for(String str : config.getStringList("Menus.History." + punishment.getType().name() + ".Lore")) {
                // Each value is colourised before it is inserted, so colour codes inside a reason
                // or an operator name render in the lore.
                newLore.add(str.replace("%reason%", BungeeUtils.colourise(reason))
                        .replace("%staff%", BungeeUtils.colourise(operator))
                        .replace("%date%", BungeeUtils.colourise(date))
                        .replace("%duration%", BungeeUtils.colourise(duration))
                        .replace("%expiry%", BungeeUtils.colourise(expiry)));
            }
            item.setLore(newLore);
        }
        // The revoke permission is checked per type, for example
        // Retribution.Punishments.Revoke.BAN. The addon lines are copied as written, with no
        // placeholders replaced, under the punishment's own lore.
        if(isActive && staff.hasPermission("Retribution.Punishments.Revoke." + punishment.getType().name())) {
            if (!config.getStringList("Revoke.Lore_Addon").isEmpty()) {
                for (String str : config.getStringList("Revoke.Lore_Addon")) {
                    newLore.add(str);
                }
                item.setLore(newLore);
            }
        }
        return item.toItemStack();
    }

    //Config file reloading and saving.
    public void reloadConfig() {
        try {
            // The file is re-read from disk and handed to the plugin; ConfigManager instances that
            // already exist keep their old config field and old field values.
            Configuration configuration = ConfigurationProvider.getProvider(YamlConfiguration.class).load(new File(RetributionBungee.instance.getDataFolder(), "bungee-config.yml"));
            RetributionBungee.instance.setConfig(configuration);
        } catch (IOException e) {
            // On a read failure setConfig is never reached, so the plugin keeps its previous
            // config; the error is logged and its stack trace printed.
            RetributionBungee.instance.getLogger().log(Level.SEVERE, "Failed to reload your bungeecord config file...");
            e.printStackTrace();
        }
    }

    public void saveConfig() {
        try {
            // Writes this instance's config field over bungee-config.yml in the plugin's data
            // folder.
            ConfigurationProvider.getProvider(YamlConfiguration.class).save(config, new File(RetributionBungee.instance.getDataFolder(), "bungee-config.yml"));
        } catch (IOException e) {
            RetributionBungee.instance.getLogger().log(Level.SEVERE, "Failed to save your bungeecord config file...");
            e.printStackTrace();
        }
    }

    //Updating the configuration
    public void updateConfig() {
        // Each step sets the new keys, saves, then reloads. Saving comes first so the reload
        // re-reads a file that already contains the added keys. The steps chain: a 1.0 or 1.1
        // config reaches 1.3 in one start.
        if(Config_Version == 1.0 || Config_Version == 1.1) {
            config.set("config-version", 1.2);
            config.set("Revoke.Revoke_Message", "&bYou revoked the punishment %id% from %player%!");
            // Stored under Revoke.Lore_Addon, these lines are what getPunishmentItem appends for
            // active punishments the viewer may revoke.
            List<String> loreAddon = new ArrayList<>();
            loreAddon.add("&8---------------------------");
            loreAddon.add("&bClick to revoke this punishment!");
            config.set("Revoke.Lore_Addon", loreAddon);
            saveConfig();
            reloadConfig();
            // The reload does not refresh fields, so setting this one by hand is what lets the 1.2
            // step below run in the same call.
            Config_Version = 1.2;
            RetributionBungee.instance.getLogger().log(Level.INFO, "The config has been updated from version 1.1 to 1.2!");
        }

        if(Config_Version == 1.2) {
            config.set("config-version", 1.3);
            // Adds the Deleted_Punishment and Cleared_Punishments messages, whose %id% and
            // %player% placeholders are filled by the delete and clear subcommands.
            config.set("Deleted_Punishment", "&aYou deleted punishment %id%!");
            config.set("Cleared_Punishments", "&aYou cleared the punishments of %player%!");
            // helpAddon is the same list object as Help_Command, so the two added lines also
            // appear in this instance's field.
            List<String> helpAddon = Help_Command;
            helpAddon.add(" &f- /retribution delete <id> &7- Delete a punishment from a players history");
            helpAddon.add(" &f- /retribution clear <player> &7- Clear a players punishment history");
            config.set("Help_Command", helpAddon);
            saveConfig();
            reloadConfig();
            RetributionBungee.instance.getLogger().log(Level.INFO, "The config has been updated from version 1.2 to 1.3!");
        }
    }
}
