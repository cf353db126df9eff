/*
 * Reads every message, sound, menu-slot and version value from the plugin config into public
 * fields, and builds the history menu's ItemStacks on request. Each item getter follows one
 * pattern under Menus.History.<section>: an XMaterial constant by name, an optional glow, a
 * colourised name, and colourised lore lines with placeholders filled in. The getters read the
 * held config at call time rather than using the fields. updateConfig migrates older files step by
 * step up to version 1.3, adding keys, saving and reloading.
 */
package me.lantelin.retribution.bukkit.managers;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import me.leoko.advancedban.utils.Punishment;
import me.leoko.advancedban.utils.PunishmentType;
import me.lantelin.retribution.bukkit.Retribution;
import me.lantelin.retribution.bukkit.utils.ItemBuilder;
import me.lantelin.retribution.bukkit.utils.Utils;
import com.cryptomorin.xseries.XMaterial;
import com.cryptomorin.xseries.XSound;

import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Snapshot of the plugin config taken at construction. Build a new instance to see values after a
 * reload. Needs Retribution.instance set, and fails to construct if a Sounds entry is missing or
 * names no XSound constant; an empty one is no sound.
 */
public class ConfigManager {

	// Variable declaration
	public FileConfiguration config = Retribution.instance.getConfig();
	
	/**
	 * Message templates are read from top-level keys. Some hold placeholders that callers fill in,
	 * such as %id% in Deleted_Punishment and %player% in Cleared_Punishments.
	 */
	public String Invalid_Argument, Unknown_Player, No_Punishments, No_Permission, Unknown_Punishment, Deleted_Punishment, Cleared_Punishments, Reloaded;
	
	public List<String> Help_Command;
	
	/**
	 * Parsed forms of the three Sounds entries; each stays null when its entry is empty.
	 */
	public Sound Open_History_Sound, Switch_Sort_Sound, Switch_Filter_Sound;

	public String Revoke_Message;

	// Sounds.
	public String Open_History, Switch_Sort, Switch_Filter;

	// UI config section
	public String History_Title;
	/**
	 * Row count and slot indices for the history inventory, read as plain ints from Menus.History.
	 */
	public int History_Rows;
	public List<Integer> Background_Slots;
	public int Close_Slot, Player_Head_Slot, Sort_Slot, Filter_Slot, Next_Page_Slot, Previous_Page_Slot;

	// Other
	public double Config_Version;

	// Constructor
	public ConfigManager(){
		loadConfigSections();
	}

	// Variables
	public void loadConfigSections(){
		// Messages section
		Invalid_Argument = config.getString("Invalid_Argument");
		Unknown_Player = config.getString("Unknown_Player");
		No_Punishments = config.getString("No_Punishments");
		No_Permission = config.getString("No_Permission");
		Unknown_Punishment = config.getString("Unknown_Punishment");
		Deleted_Punishment = config.getString("Deleted_Punishment");
		Cleared_Punishments = config.getString("Cleared_Punishments");
		Reloaded = config.getString("Reloaded");
		Help_Command = config.getStringList("Help_Command");

		// Sound section; an empty name plays no sound and leaves its field null
		if (!config.getString("Sounds.Open_History").isEmpty()) Open_History_Sound = XSound.valueOf(config.getString("Sounds.Open_History")).parseSound();
		if (!config.getString("Sounds.Switch_Sort").isEmpty()) Switch_Sort_Sound = XSound.valueOf(config.getString("Sounds.Switch_Sort")).parseSound();
		if (!config.getString("Sounds.Switch_Filter").isEmpty()) Switch_Filter_Sound = XSound.valueOf(config.getString("Sounds.Switch_Filter")).parseSound();

		// Revoke section
		Revoke_Message = config.getString("Revoke.Revoke_Message");
		
		// Sounds section
		Open_History = config.getString("Sounds.Open_History");
		Switch_Sort = config.getString("Sounds.Switch_Sort");
		Switch_Filter = config.getString("Sounds.Switch_Filter");
		
		// UI section
		History_Title = config.getString("Menus.History.Title");
		History_Rows = config.getInt("Menus.History.Rows");
		// Slots that get the background item; an absent key gives an empty list.
		Background_Slots = config.getIntegerList("Menus.History.Background.Slots");
		Close_Slot = config.getInt("Menus.History.Close.Slot");
		Player_Head_Slot = config.getInt("Menus.History.Player.Slot");
		Sort_Slot = config.getInt("Menus.History.Sort_All.Slot");
		Filter_Slot = config.getInt("Menus.History.Filter.Slot");
		Next_Page_Slot = config.getInt("Menus.History.Next_Page.Slot");
		Previous_Page_Slot = config.getInt("Menus.History.Previous_Page.Slot");

		// Other
		Config_Version = config.getDouble("config-version");
	}

	// Background Item
	public ItemStack getBackgroundItem() {
		// Builder
		ItemBuilder background = new ItemBuilder(XMaterial.valueOf(config.getString("Menus.History.Background.Material")));
		// Glowing
		if (config.getBoolean("Menus.History.Background.Glowing")) {
			background.setGlowing();
		}
		// Name
		background.setName(Utils.colourise(config.getString("Menus.History.Background.Name")));
		// Lore
		if (!config.getStringList("Menus.History.Background.Lore").isEmpty()) {
			// Each lore line is colourised on its own and appended in config order.
			for (String lore : config.getStringList("Menus.History.Background.Lore")) {
				background.addLoreLine(Utils.colourise(lore));
			}
		}
		// Like every item getter here, this reads its section from this instance's config at call
		// time. A Material value that names no XMaterial constant makes valueOf throw before any
		// item is built.
		return background.toItemStack();
	}
	
	// Close Item
	public ItemStack getCloseItem() {
		// Builder
		ItemBuilder item = new ItemBuilder(XMaterial.valueOf(config.getString("Menus.History.Close.Material")));
		// Glowing
		if (config.getBoolean("Menus.History.Close.Glowing")) {
			item.setGlowing();
		}
		// Name
		item.setName(Utils.colourise(config.getString("Menus.History.Close.Name")));
		// Lore
		if (!config.getStringList("Menus.History.Close.Lore").isEmpty()) {
			for (String lore : config.getStringList("Menus.History.Close.Lore")) {
				item.addLoreLine(Utils.colourise(lore));
			}
		}
		return item.toItemStack();
	}
	
	// Player Head Item
	public ItemStack getPlayerHeadItem(OfflinePlayer target, int totalPunishments) {
		// Builder
		ItemBuilder item = new ItemBuilder(XMaterial.valueOf(config.getString("Menus.History.Player.Material")));
		// Glowing
		if (config.getBoolean("Menus.History.Player.Glowing")) {
			item.setGlowing();
		}
		// Name
		item.setName(Utils.colourise(config.getString("Menus.History.Player.Name").replace("%player%", target.getName())));
		// Lore
		if (!config.getStringList("Menus.History.Player.Lore").isEmpty()) {
			for (String lore : config.getStringList("Menus.History.Player.Lore")) {
				// %total_punishments% becomes the count passed in, so 4 gives "4". The target's
				// name has already filled %player% in the item name above.
				item.addLoreLine(Utils.colourise(lore.replace("%total_punishments%", String.valueOf(totalPunishments))));
			}
		}
		// Skull owner
		if (config.getBoolean("Menus.History.Player.isPunishedsHead")) {
			item.setSkullOwner(target.getName());
		}
		return item.toItemStack();
	}

	// Sort All Item
	public ItemStack getSortAllItem(OfflinePlayer target) {
		// Builder
		ItemBuilder item = new ItemBuilder(XMaterial.valueOf(config.getString("Menus.History.Sort_All.Material")));
		// Glowing
		if (config.getBoolean("Menus.History.Sort_All.Glowing")) {
			item.setGlowing();
		}
		// Name
		item.setName(Utils.colourise(config.getString("Menus.History.Sort_All.Name")));
		// Lore
		if (!config.getStringList("Menus.History.Sort_All.Lore").isEmpty()) {
			for (String lore : config.getStringList("Menus.History.Sort_All.Lore")) {
				// The Sort_All item fills %sort% with "Active" and the Sort_Active item fills it
				// with "All", so each item's lore names the other item's mode.
				item.addLoreLine(Utils.colourise(lore.replace("%sort%", "Active")));
			}
		}
		return item.toItemStack();
	}
	
	// Sort Active Item
	public ItemStack getSortActiveItem(OfflinePlayer target) {
		// Builder
		ItemBuilder item = new ItemBuilder(XMaterial.valueOf(config.getString("Menus.History.Sort_Active.Material")));
		// Glowing
		if (config.getBoolean("Menus.History.Sort_Active.Glowing")) {
			item.setGlowing();
		}
		// Name
		item.setName(Utils.colourise(config.getString("Menus.History.Sort_Active.Name")));
		// Lore
		if (!config.getStringList("Menus.History.Sort_Active.Lore").isEmpty()) {
			for (String lore : config.getStringList("Menus.History.Sort_Active.Lore")) {
				item.addLoreLine(Utils.colourise(lore.replace("%sort%", "All")));
			}
		}
		return item.toItemStack();
	}
	
	// Filter Item
	public ItemStack getFilterItem(PunishmentType filter) {
		// Builder
		ItemBuilder item = new ItemBuilder(XMaterial.valueOf(config.getString("Menus.History.Filter.Material")));
		// Glowing
		if (config.getBoolean("Menus.History.Filter.Glowing")) {
			item.setGlowing();
		}
		// Name
		item.setName(Utils.colourise(config.getString("Menus.History.Filter.Name")));
		// Lore
		if (!config.getStringList("Menus.History.Filter.Lore").isEmpty()) {
			for (String lore : config.getStringList("Menus.History.Filter.Lore")) {
				// A null filter puts "&cNone" in place of %filter%; otherwise the type's getName()
				// fills it.
				if (filter != null) {
					item.addLoreLine(Utils.colourise(lore.replace("%filter%", filter.getName())));
				} else {
					item.addLoreLine(Utils.colourise(lore.replace("%filter%", "&cNone")));
				}
			}
		}
		return item.toItemStack();
	}
	
	// Next Page Item
	public ItemStack getNextPageItem() {
		// Builder
		ItemBuilder item = new ItemBuilder(XMaterial.valueOf(config.getString("Menus.History.Next_Page.Material")));
		// Glowing
		if (config.getBoolean("Menus.History.Next_Page.Glowing")) {
			item.setGlowing();
		}
		// Name
		item.setName(Utils.colourise(config.getString("Menus.History.Next_Page.Name")));
		// Lore
		if (!config.getStringList("Menus.History.Next_Page.Lore").isEmpty()) {
			for (String lore : config.getStringList("Menus.History.Next_Page.Lore")) {
				item.addLoreLine(Utils.colourise(lore));
			}
		}
		return item.toItemStack();
	}

	// Previous Page Item
	public ItemStack getPreviousPageItem() {
		// Builder
		ItemBuilder item = new ItemBuilder(XMaterial.valueOf(config.getString("Menus.History.Previous_Page.Material")));
		// Glowing
		if (config.getBoolean("Menus.History.Previous_Page.Glowing")) {
			item.setGlowing();
		}
		// Name
		item.setName(Utils.colourise(config.getString("Menus.History.Previous_Page.Name")));
		// Lore
		if (!config.getStringList("Menus.History.Previous_Page.Lore").isEmpty()) {
			for (String lore : config.getStringList("Menus.History.Previous_Page.Lore")) {
				item.addLoreLine(Utils.colourise(lore));
			}
		}
		return item.toItemStack();
	}
	
	// Punishment Item
	public ItemStack getPunishmentItem(Player staff, Punishment punishment, Boolean isActive) {

		// Variables
		String operator = punishment.getOperator();
		String duration = punishment.getDuration(true);
		String reason = punishment.getReason();
		int ID = punishment.getId();
		String date = punishment.getDate(punishment.getStart());
		String expiry = punishment.getDate(punishment.getEnd());

		// Builder
		ItemBuilder item = new ItemBuilder(XMaterial.valueOf(config.getString("Menus.History." + punishment.getType().name() + ".Material")));
		// Hide all attributes
		item.hideAttributes();
		// Glowing
		if (config.getBoolean("Menus.History." + punishment.getType().name() + ".Glowing")) {
			// Every key here lives under Menus.History.<type enum name>, so a BAN punishment reads
			// Menus.History.BAN.Material, .Glowing, .Name and .Lore, and each type needs its own
			// section.
			item.setGlowing();
		}
		// Name
		item.setName(Utils.colourise(config.getString("Menus.History." + punishment.getType().name() + ".Name").replace("%id%", String.valueOf(ID))));
		// Lore
		if (!config.getStringList("Menus.History." + punishment.getType().name() + ".Lore").isEmpty()) {
			for (String lore : config.getStringList("Menus.History." + punishment.getType().name() + ".Lore")) {
				// Placeholders are replaced in a fixed order: reason, staff, date, duration, then
				// expiry. Each value is colourised before it is put in, and then the whole line is
				// colourised again.
				item.addLoreLine(Utils.colourise(lore.replace("%reason%", Utils.colourise(reason)).replace("%staff%", Utils.colourise(operator)).replace("%date%", Utils.colourise(date)).replace("%duration%", Utils.colourise(duration)).replace("%expiry%", Utils.colourise(expiry))));
			}
		}
		
		// If the punishment is active and the staff member has permission to revoke this punishment
		if (isActive) {
			// The permission node ends in the type name, for example
			// Retribution.Punishments.Revoke.BAN. The Revoke.Lore_Addon lines are added only when
			// the punishment is active and the viewer holds that node, and an empty addon list
			// adds nothing.
			if (staff.hasPermission("Retribution.Punishments.Revoke." + punishment.getType().name())) {
				if (!config.getStringList("Revoke.Lore_Addon").isEmpty()) {
					for (String loreAddon : config.getStringList("Revoke.Lore_Addon")) {
						item.addLoreLine(Utils.colourise(loreAddon));
					}
				}
			}
		}
		return item.toItemStack();
	}
	
	// Update config
	public void updateConfig() {
		// Check for config version
		if (Config_Version == 1.0 || Config_Version == 1.1) {
			// Set sections
			config.set("config-version", 1.2);
			// Versions 1.0 and 1.1 both receive the 1.2 keys; the exact == tests hold because
			// getDouble parses a YAML 1.1 to the same double as the literal. The %id% and %player%
			// in the new revoke message are left for callers to fill.
			config.set("Revoke.Revoke_Message", "&bYou revoked the punishment %id% from %player%!");
			List<String> loreAddon = new ArrayList<>();
			loreAddon.add("&8---------------------------");
			loreAddon.add("&bClick to revoke this punishment!");
			// Revoke.Lore_Addon is the list that getPunishmentItem appends for revocable
			// punishments.
			config.set("Revoke.Lore_Addon", loreAddon);
			// Writes the file, then reloads it so later getConfig calls read the new keys, and moves
			// on to the reloaded config so the 1.2 step below runs in the same start.
			Retribution.instance.saveConfig();
			Retribution.instance.reloadConfig();
			config = Retribution.instance.getConfig();
			Config_Version = 1.2;
			Retribution.instance.getLogger().log(Level.INFO, "The config has been updated from version 1.1 to 1.2!");
		}
		// This is reached either directly by a 1.2 file or after the step above. A file at 1.3, or
		// at any other version, matches neither test and is left untouched.
		if (Config_Version == 1.2) {
			// Set sections
			config.set("config-version", 1.3);
			config.set("Deleted_Punishment", "&aYou deleted punishment %id%!");
			config.set("Cleared_Punishments", "&aYou cleared the punishments of %player%!");
			// This is the same list object as the Help_Command field, not a copy, so the field on
			// this instance also gains the two lines.
			List<String> helpAddon = Help_Command;
			helpAddon.add(" &f- /retribution delete <id> &7- Delete a punishment from a players history");
			helpAddon.add(" &f- /retribution clear <player> &7- Clear a players punishment history");
			config.set("Help_Command", helpAddon);
			// Other fields of this instance, such as Deleted_Punishment and Cleared_Punishments,
			// keep their pre-migration values. Only ConfigManagers built afterwards read the 1.3
			// keys.
			Retribution.instance.saveConfig();
			Retribution.instance.reloadConfig();
			Retribution.instance.getLogger().log(Level.INFO, "The config has been updated from version 1.2 to 1.3!");
		}
	}
}
