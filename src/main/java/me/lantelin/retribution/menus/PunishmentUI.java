package me.lantelin.retribution.menus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.leoko.advancedban.manager.PunishmentManager;
import me.leoko.advancedban.manager.UUIDManager;
import me.leoko.advancedban.utils.Punishment;
import me.leoko.advancedban.utils.PunishmentType;
import me.lantelin.retribution.bukkit.Retribution;
import me.lantelin.retribution.bukkit.utils.ItemBuilder;
import me.lantelin.retribution.utils.Utils;
import com.cryptomorin.xseries.XMaterial;
import com.cryptomorin.xseries.XSound;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/**
 * History menu for one punished player. Each instance keeps its own page, sort, filter, target and
 * viewer, and holds the inventories that GUI returns, so an open event loads the menu it belongs to.
 */
public class PunishmentUI implements Listener, InventoryHolder {

    //Initial variables
    public Retribution retribution;

    /**
     * Each construction registers this instance as a listener, so onOpenInventory runs once for
     * every instance created.
     */
    public PunishmentUI(Retribution retribution) {
        this.retribution = retribution;
        Bukkit.getPluginManager().registerEvents(this, retribution);
    }

    public Inventory inv;
    public String title;
    /**
     * Pages are 1-based once GUI has run. Page n shows list indices (n-1)*emptySlots up to
     * n*emptySlots-1.
     */
    public int page = 0;
    public OfflinePlayer punishedPlayer;
    public boolean active = false;
    /**
     * Null means no filter, so punishments of every type are loaded.
     */
    public PunishmentType punishmentType;
    /**
     * Holds a player only for the two ticks after their open event is handled.
     */
    public static List<Player> menuViewer = new ArrayList<Player>();
    public Player player;

    /**
     * Must run before GUI, because GUI clears and fills the inv that is created here.
     */
    public void initialize(OfflinePlayer player) {

        punishedPlayer = player;

        //Get the menus title as defined by the config.
        title = Utils.colourise(retribution.getConfig().getString("Menus.History.Title").replace("%player%", player.getName()));

        //Create an inventory object with 9 * the amount of rows set in the config.
        inv = Bukkit.createInventory(null, (9 * retribution.getConfig().getInt("Menus.History.Rows")));

    }

    //Return the graphical user interface
    public Inventory GUI(Player p, int pageInt, boolean activePunishments, PunishmentType punishmentType, OfflinePlayer target) {

        //Create an inventory that is 9 * the amount of rows set in the config.
        Inventory toReturn = Bukkit.createInventory(this, (9 * retribution.getConfig().getInt("Menus.History.Rows")), title);

        //Clear the current inventory if it's been opened before.
        inv.clear();

        //Initialize variables
        page = pageInt;
        // Stored because loadPunishmentIcons reads these values a tick later, from the open event
        // rather than from this call.
        active = activePunishments;
        this.punishmentType = punishmentType;
        player = p;

        //Add the background icons.
        addBackgroundIcons(inv);

        //Add the Close icon
        addIcons(inv, "Close");

        //Add the Sort_All/Sort_Active icon depending on which one isn't active
        if (!active) {
            // The button shows the option that is not currently applied.
            addIcons(inv, "Sort_Active");
        } else {
            addIcons(inv, "Sort_All");
        }

        //Add the filter icon.
        addFilterIcon();


        //Return the inventory.
        toReturn.setContents(inv.getContents());
        // A new inventory is returned on every call, holding a copy of inv as it is now. Player
        // and punishment icons are added to it later, when it is opened.
        return toReturn;
    }

    //Implementation of what will happen when a certain slot is clicked by a player
    public void clicked(Player p, int slot, ItemStack clicked, Inventory inv) {

        //Get the config to access paths
        FileConfiguration config = retribution.getConfig();

        //Close menu slot clicked
        if (slotMatches(slot, "Close")) {
            p.closeInventory(); //Close the inventory
            return;
        }
        //Next page slot clicked
        else if (slotMatches(slot, "Next_Page") && clicked.getType() == XMaterial.valueOf(config.getString("Menus.History.Next_Page.Material")).parseMaterial()) {
            initialize(punishedPlayer);
            p.openInventory(GUI(p, (page + 1), active, punishmentType, punishedPlayer));
            return;
        }
        //Previous page slot clicked
        else if (slotMatches(slot, "Previous_Page") && clicked.getType() == XMaterial.valueOf(config.getString("Menus.History.Previous_Page.Material")).parseMaterial()) {
            initialize(punishedPlayer);
            // The Previous_Page button is only added when page is not 1, so this never goes below
            // page 1.
            p.openInventory(GUI(p, (page - 1), active, punishmentType, punishedPlayer));
            return;
        }
        //Sort_All/Sort_Active slot clicked (Refreshes the menu and changes the sorting option)
        else if (slotMatches(slot, "Sort_All")) {
            if (!active) {
                initialize(punishedPlayer);
                // Changing the sort always returns to page 1, because the old page may not exist
                // in the new list.
                p.openInventory(GUI(p, 1, true, punishmentType, punishedPlayer));
                // An empty sound name skips the sound.
                if (!retribution.getConfig().getString("Sounds.Switch_Sort").isEmpty()) {
                    p.playSound(p.getLocation(), XSound.valueOf(retribution.getConfig().getString("Sounds.Switch_Sort")).parseSound(), 1, 1);
                }
            } else {
                initialize(punishedPlayer);
                p.openInventory(GUI(p, 1, false, punishmentType, punishedPlayer));
                if (!retribution.getConfig().getString("Sounds.Switch_Sort").isEmpty()) {
                    p.playSound(p.getLocation(), XSound.valueOf(retribution.getConfig().getString("Sounds.Switch_Sort")).parseSound(), 1, 1);
                }
            }
            return;
        }
        //Filter slot clicked (Refreshes the menu and changes the filter option )
        else if (slotMatches(slot, "Filter")) {
            initialize(punishedPlayer);
            // A new filter also restarts at page 1.
            p.openInventory(GUI(p, 1, active, getNextFilter(), punishedPlayer));
            if (!retribution.getConfig().getString("Sounds.Switch_Filter").isEmpty()) {
                p.playSound(p.getLocation(), XSound.valueOf(retribution.getConfig().getString("Sounds.Switch_Filter")).parseSound(), 1, 1);
            }
            return;
        }
    }

    //Return true if the clicked slot matches the slot provided
    public boolean slotMatches(int slot, String path) {
        //Get the config to access paths
        FileConfiguration config = retribution.getConfig();
        //If the clicked slot matches with the configured slot
        if (config.getInt("Menus.History." + path + ".Slot") == slot) {
            //Return true
            return true;
        }
        //Else, return false
        return false;
    }

    //Add the desired icons to the inventory
    public void addIcons(Inventory inv, String pathName) {
        //Get config for access to paths
        FileConfiguration config = retribution.getConfig();
        //Create an item builder object

        ItemBuilder builder = new ItemBuilder(XMaterial.valueOf(config.getString("Menus.History." + pathName + ".Material")), 1);

        //If the icons glowing attribute is set to true, set it as glowing
        if (config.getBoolean("Menus.History." + pathName + ".Glowing")) {
            builder.setGlowing();
        }

        //Set the name of the item (with placeholders)
        builder.setName(config.getString("Menus.History." + pathName + ".Name").replace("%player%", punishedPlayer.getName()));

        //For every line in the lore.
        for (String listed : config.getStringList("Menus.History." + pathName + ".Lore")) {

            //Add the line of lore to the builder object (with placeholders)
            builder.addLoreLine(Utils.colourise(listed.replace("%player%", punishedPlayer.getName())));
        }

        //Set the specified slot as the built item.
        inv.setItem(config.getInt("Menus.History." + pathName + ".Slot"), builder.toItemStack());

    }

    //Add the desired filter icon to the inventory
    public void addFilterIcon() {
        //Get access to paths via config
        FileConfiguration config = retribution.getConfig();
        //Create an ItemBuilder object
        ItemBuilder builder = new ItemBuilder(XMaterial.valueOf(config.getString("Menus.History.Filter.Material")), 1);

        //If the config attribute "Filter.Glowing" is set to true, set the builder object to glow
        if (config.getBoolean("Menus.History.Filter.Glowing")) {
            builder.setGlowing();
        }

        //Set name of item (with placeholders)
        builder.setName(config.getString("Menus.History.Filter.Name").replace("%player%", punishedPlayer.getName()));

        //For each line in the lore
        for (String listed : config.getStringList("Menus.History.Filter.Lore")) {
            //If a filter is set
            if (punishmentType != null) {
                //Add the line of lore with placeholders
                builder.addLoreLine(Utils.colourise(listed.replace("%filter%", punishmentType.getName())));
            } else {
                //Add the line of lore with placeholders
                builder.addLoreLine(Utils.colourise(listed.replace("%filter%", "&cNone")));
            }
        }

        //Set the item into the inventory
        inv.setItem(config.getInt("Menus.History.Filter.Slot"), builder.toItemStack());
    }

    //Add background icons
    public void addBackgroundIcons(Inventory inv) {
        //Get access to the paths via the config
        FileConfiguration config = retribution.getConfig();

        //Create an instance of ItemBuilder
        ItemBuilder builder = new ItemBuilder(XMaterial.valueOf(config.getString("Menus.History.Background.Material")), 1);

        //If the background should be glowing, the item should be glowing
        if (config.getBoolean("Menus.History.Background.Glowing")) {
            builder.setGlowing();
        }

        //Set the name of the item (with placeholders)
        builder.setName(config.getString("Menus.History.Background.Name").replace("%player%", punishedPlayer.getName()));

        //For every line in the desired lore
        for (String listed : config.getStringList("Menus.History.Background.Lore")) {
            //Add the line into the instance of ItemBuilder (With placeholders)
            builder.addLoreLine(Utils.colourise(listed.replace("%player%", punishedPlayer.getName())));
        }

        //For every specified background slot
        for (int slots : config.getIntegerList("Menus.History.Background.Slots")) {
            //Set the slot as the background item
            inv.setItem(slots, builder.toItemStack());
        }
    }

    /**
     * A null type counts every type. The true/false flag picks active punishments or the whole
     * history.
     */
    public void addPlayerInformationIcon(Inventory inv) {

        //Get amount of punishments and active punishments for lore placeholders
        int active = new PunishmentManager().getPunishments(UUIDManager.get().getUUID(punishedPlayer.getName()), null, true).size();
        int all = new PunishmentManager().getPunishments(UUIDManager.get().getUUID(punishedPlayer.getName()), null, false).size();

        //Get access to config paths
        FileConfiguration config = retribution.getConfig();
        //Create instance of ItemBuilder
        ItemBuilder builder = new ItemBuilder(XMaterial.valueOf(config.getString("Menus.History.Player.Material")), 1);

        //If set to glow, glow the item
        if (config.getBoolean("Menus.History.Player.Glowing")) {
            builder.setGlowing();
        }

        //Set the name of the item (with placeholders)
        builder.setName(config.getString("Menus.History.Player.Name").replace("%player%", punishedPlayer.getName()));

        //For every line in the desired lore
        for (String listed : config.getStringList("Menus.History.Player.Lore")) {
            //Add the line into the instance of ItemBuilder (With placeholders)
            builder.addLoreLine(Utils.colourise(listed.replace("%player%", punishedPlayer.getName()).replace("%active_punishments%", String.valueOf(active)).replace("%total_punishments%", String.valueOf(all))));
        }

        if (config.getBoolean("Menus.History.Player.isPunishedsHead")) {
            //Set the skull owner
            builder.setSkullOwner(punishedPlayer.getName());
        }

        //Place the item in the next tick
        Bukkit.getScheduler().scheduleSyncDelayedTask(retribution, new Runnable() {
            @Override
            public void run() {
                //Place the item into the inventory.
                inv.setItem(config.getInt("Menus.History.Player.Slot"), builder.toItemStack());
            }
        }, 1);

    }

    //Loads the punishments onto the inventory in the next tick
    public void loadPunishmentIcons(Inventory inv, boolean active) {

        //Get a list of punishments from the player & punishmentype using AdvancedBAN's API
        List<Punishment> punishments = new PunishmentManager().getPunishments(UUIDManager.get().getUUID(punishedPlayer.getName()), punishmentType, active);

        //Reverse the list so newer punishments are at the top
        Collections.reverse(punishments);

        //Define size for later use
        int punishmentSize = punishments.size();

        //Get empty slots
        int emptySlots = getEmptySlots(inv);

        //Use BukkitScheduler to call it in the next tick
        Bukkit.getScheduler().scheduleSyncDelayedTask(retribution, new Runnable() {
            @Override
            public void run() {
                //If there is another page, enable the next page button
                if (punishments.size() > (emptySlots * page)) {
                    addIcons(inv, "Next_Page");
                }

                //If it's not the first page, enable the previous page button
                if (page != 1) {
                    addIcons(inv, "Previous_Page");
                }

                //For the amount of empty slots or less
                for (int count = ((page * emptySlots) - emptySlots); count < (page * emptySlots) && count < punishmentSize; count++) {
                    //temporary punishment variable (set punishment to every punishment in the list)
                    Punishment punishment = punishments.get(count);
                    //If the player has the corresponding permission node to add the punishment onto the inventory
                    if (player.hasPermission("retribution.punishments." + punishment.getType().name())) {
                        //Add the Icon
                        getPunishmentIcon(inv, punishment);
                    }

                }
            }
        }, 1); //in the next tick
    }

    /**
     * Reads the section named after the type, for example "Menus.History.BAN", so every type a
     * viewer can see needs its own section.
     */
    public void getPunishmentIcon(Inventory inv, Punishment punishment) {
        //Get the config to access paths
        FileConfiguration config = retribution.getConfig();

        //Temporary variables with AdvancedBAN's API
        String staff = punishment.getOperator();
        String duration = punishment.getDuration(true);
        String reason = punishment.getReason();
        int ID = punishment.getId();
        String date = punishment.getDate(punishment.getStart());
        String expiry = punishment.getDate(punishment.getEnd());
        String type = punishment.getType().name();

        //Create an instance if ItemBuilder
        ItemBuilder builder = new ItemBuilder(XMaterial.valueOf(config.getString("Menus.History." + type + ".Material")), 1);

        //If the configured item should be glowing, glow the item
        if (config.getBoolean("Menus.History." + type + ".Glowing")) {
            builder.setGlowing();
        }

        //Set name of item (with placeholders)
        builder.setName(config.getString("Menus.History." + type + ".Name").replace("%player%", punishedPlayer.getName()).replace("%id%", String.valueOf(ID)));

        //For all the lines of lore
        for (String loreLines : config.getStringList("Menus.History." + type + ".Lore")) {
            //Add the line into the instance of ItemBuilder (with placeholders)
            builder.addLoreLine(
                    Utils.colourise(loreLines).replace("%player%", Utils.colourise(punishedPlayer.getName()))
                            .replace("%reason%", Utils.colourise(reason))
                            .replace("%staff%", Utils.colourise(staff))
                            .replace("%date%", Utils.colourise(date))
                            .replace("%duration%", Utils.colourise(duration))
                            .replace("%expiry%", Utils.colourise(expiry)));
        }

        //Set the item into the empty inventory slot.
        inv.setItem(inv.firstEmpty(), builder.toItemStack());

    }

    /**
     * Counted before the next-tick tasks run. The -1 leaves one free slot for the player icon when
     * its slot is not already filled, and the page button slots that are still empty are left out
     * too. Example: 54 slots, 20 filled with both button slots among them, 34 empty, returns 33.
     */
    public int getEmptySlots(Inventory inv) {
        //Start at -1 so one empty slot is left out of the count
        int count = -1;

        //For every slot in the inventory
        for (ItemStack contents : inv.getContents()) {
            //If it's empty, increment empty slots counter by 1
            if (contents == null) {
                count++;
            }
        }

        //Leave out the page button slots that are still empty, as the buttons are added later.
        if (inv.getItem(retribution.getConfig().getInt("Menus.History.Next_Page.Slot")) == null) count--;
        if (inv.getItem(retribution.getConfig().getInt("Menus.History.Previous_Page.Slot")) == null) count--;

        //Return the total empty slots.
        return count;
    }

    @Override
    public Inventory getInventory() {
        return inv;
    }

    @EventHandler
    public void onOpenInventory(InventoryOpenEvent e) {
        // Matched by the inventory's holder, so only the inventories of this menu get the icons.
        // The menuViewer check stops a second open event for the same player within two ticks from
        // queueing a second set.
        if (e.getInventory().getHolder() == this && !menuViewer.contains(e.getPlayer())) {
            addPlayerInformationIcon(e.getInventory());
            loadPunishmentIcons(e.getInventory(), active);
            menuViewer.add((Player) e.getPlayer());
            // Two ticks so that the removal comes after both one-tick icon tasks.
            Bukkit.getScheduler().scheduleSyncDelayedTask(retribution, new Runnable() {
                @Override
                public void run() {
                    menuViewer.remove(e.getPlayer());
                }
            }, 2);
        }
    }

    //Returns a PunishmentType corresponding to the next filter to be clicked
    public PunishmentType getNextFilter() {
        //All filters
        PunishmentType[] types = {PunishmentType.BAN, PunishmentType.KICK, PunishmentType.MUTE, PunishmentType.IP_BAN, PunishmentType.NOTE, PunishmentType.WARNING};
        //If no filter is set, start with Ban
        if (punishmentType == null) {
            // Cycle order: none, BAN, KICK, MUTE, IP_BAN, NOTE, WARNING, then none again.
            return PunishmentType.BAN;
        }
        //If the current filter is warning, clear the filter
        else if (punishmentType == PunishmentType.WARNING) {
            // Handled before the loop because types[count + 1] would run past the end of the array
            // for WARNING.
            return null;
        }
        //For the number of filter types
        for (int count = 0; count < types.length; count++) {
            //If types[count] equals the current punishmenttype
            if (types[count] == punishmentType) {
                //Return the next entry in the types array to do a "Toggle" effect
                return types[count + 1];
            }
        }
        // Reached for a type not in the array, which clears the filter.
        return null;
    }

}
