/*
 * Builds a paged chest menu of one player's AdvancedBan punishments for a staff member; each
 * instance is both the listener and the holder of the inventory. UI places the fixed buttons and,
 * unless it is only turning a page, reloads the punishment list. Opening that inventory fires
 * onOpenInventory, which adds the player head and schedules loadPunishmentIcons to fill the page's
 * empty slots. clicked routes each slot to close, paging, sort, filter or revoke, and rebuilds the
 * same instance through UI before reopening it. The page, punishments and the slot map are shared
 * state between these steps.
 */
package me.lantelin.retribution.menus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import me.leoko.advancedban.manager.PunishmentManager;
import me.leoko.advancedban.manager.UUIDManager;
import me.leoko.advancedban.utils.Punishment;
import me.leoko.advancedban.utils.PunishmentType;
import me.lantelin.retribution.bukkit.Retribution;
import me.lantelin.retribution.bukkit.managers.ConfigManager;
import me.lantelin.retribution.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/**
 * Each menu holds its own state and inventory, so handlers read the values of the menu they
 * belong to.
 */
public class HistoryUI implements Listener, InventoryHolder {
    public Retribution retribution;
    public String title;
    public OfflinePlayer target;
    public Player staff;
    public int page;
    public List<Punishment> punishments;
    public Inventory inv;
    public boolean active;
    public PunishmentType punishmentType;

    /**
     * Shared by all menus. A player stays listed for two ticks after an open is handled, so other
     * opens in that window do not add icons again.
     */
    public static List<Player> menuViewer = new ArrayList<>();

    /**
     * Maps each inventory slot to the punishment whose icon sits there. It is rebuilt on every
     * page load, and clicked reads it to find what to revoke.
     */
    public HashMap<Integer, Punishment> punishmentHashMap;


    public HistoryUI(Retribution retribution) {
        this.retribution = retribution;
        // Every instance registers itself, so each one receives every open event and must filter
        // by holder.
        Bukkit.getPluginManager().registerEvents(this, retribution);
    }

    public Inventory UI(boolean isNextPageMenu, Player staff, OfflinePlayer target, int page, String title, PunishmentType punishmentType, boolean active) {
        // The size is 9 times the configured rows, so a Rows value of 6 gives 54 slots.
        this.inv = Bukkit.createInventory(this, 9 * retribution.getConfig().getInt("Menus.History.Rows"), Utils.colourise(title.replace("%player%", target.getName())));
        this.staff = staff;
        this.target = target;
        this.page = page;
        this.active = active;
        this.punishmentType = punishmentType;
        // Colourised, as the open view shows it.
        this.title = Utils.colourise(title.replace("%player%", target.getName()));

        // Turning a page reuses the list already loaded; only the first open, a sort change or a
        // filter change queries again.
        if(!isNextPageMenu) {
            loadPunishments();
        }

        ConfigManager configManager = new ConfigManager();

        ItemStack background = configManager.getBackgroundItem();
        for(int i : configManager.Background_Slots) {
            inv.setItem(i, background);
        }

        inv.setItem(configManager.Close_Slot, configManager.getCloseItem());

        // The sort button shows the mode a click will switch to.
        if(!active) {
            inv.setItem(configManager.Sort_Slot, configManager.getSortActiveItem(target));
        } else {
            inv.setItem(configManager.Sort_Slot, configManager.getSortAllItem(target));
        }
        inv.setItem(configManager.Filter_Slot, configManager.getFilterItem(punishmentType));

        return inv;
    }

    public void clicked(Player p, int slot, ItemStack clicked) {
        ConfigManager configManager = new ConfigManager();

        if(slot == configManager.Close_Slot) {
            p.closeInventory();
        } else if(slot == configManager.Next_Page_Slot && clicked.equals(configManager.getNextPageItem())) {
            p.openInventory(UI(true, p, target, page + 1, configManager.History_Title, punishmentType, active));
        } else if(slot == configManager.Previous_Page_Slot && clicked.equals(configManager.getPreviousPageItem())) {
            p.openInventory(UI(true, p, target, page - 1, configManager.History_Title, punishmentType, active));
        } else if(slot == configManager.Sort_Slot) {
            // Switching sort flips active, reloads the list and returns to page 1.
            if(!active) {
                p.openInventory(UI(false, p, target,1, configManager.History_Title, punishmentType, true));
            } else {
                p.openInventory(UI(false, p, target, 1, configManager.History_Title, punishmentType, false));
            }
            // An empty sound entry in the config turns the sound off.
            if(!retribution.getConfig().getString("Sounds.Switch_Sort").isEmpty()) {
                p.playSound(p.getLocation(), configManager.Switch_Sort_Sound, 1, 1);
            }
        } else if(slot == configManager.Filter_Slot) {
            p.openInventory(UI(false, p, target, 1, configManager.History_Title, getNextFilter(), active));
            if(!retribution.getConfig().getString("Sounds.Switch_Filter").isEmpty()) {
                p.playSound(p.getLocation(), configManager.Switch_Filter_Sound, 1, 1);
            }
        } else if(active && p.hasPermission("Retribution.Punishments.Revoke")){
            if(punishmentHashMap.containsKey(slot)) {
                Punishment punishment = punishmentHashMap.get(slot);

                if(p.hasPermission("Retribution.Punishments.Revoke." + punishment.getType().name())) {
                    punishment.delete(p.getName(), false, true);
                    p.closeInventory();
                    p.sendMessage(Utils.colourise(configManager.Revoke_Message.replace("%id%", String.valueOf(punishment.getId())).replace("%player%", punishment.getName())));
                }
            }
        }
    }

    public void loadPunishmentIcons() {
        punishmentHashMap = new HashMap<>();

        // Reversed copy so the shared list keeps its order across page switches
        List<Punishment> punishmentList = new ArrayList<>(punishments);
        Collections.reverse(punishmentList);
        int punishmentSize = punishmentList.size();
        // Counted before the page buttons are placed; getEmptySlots also leaves out their slots so
        // the page size stays the same across pages.
        int emptySlots = getEmptySlots();

        // Runs one tick later, after the open event has been handled.
        Bukkit.getScheduler().scheduleSyncDelayedTask(retribution, new Runnable() {
            @Override
            public void run() {
                ConfigManager configManager = new ConfigManager();

                // For example, with 28 free slots on page 1 and 30 punishments, 30 > 28, so the
                // next button is shown.
                if(punishmentList.size() > emptySlots * page) {
                    inv.setItem(configManager.Next_Page_Slot, configManager.getNextPageItem());
                }

                if(page != 1) {
                    inv.setItem(configManager.Previous_Page_Slot, configManager.getPreviousPageItem());
                }

                // The page covers indexes (page-1)*emptySlots up to page*emptySlots-1, capped at
                // the list size; with 28 slots, page 2 covers 28 to 55.
                for(int count = page * emptySlots - emptySlots; count < page * emptySlots && count < punishmentSize; count++) {
                    Punishment punishment = punishmentList.get(count);

                    // Types the staff member may not view are skipped but still use an index, so
                    // such a page shows fewer icons.
                    if(staff.hasPermission("Retribution.Punishments." + punishment.getType().name())) {
                        // firstEmpty is read before setItem, so the map key is the slot that then
                        // gets the icon.
                        punishmentHashMap.put(inv.firstEmpty(), punishment);
                        inv.setItem(inv.firstEmpty(), configManager.getPunishmentItem(staff, punishment, active));
                    }
                }
            }
        }, 1);
    }

    public int getEmptySlots() {
        int count = 0;
        for (ItemStack contents : inv.getContents()) {
            if(contents == null) {
                count++;
            }
        }
        // The page button slots are left out while still empty, as those buttons come later.
        ConfigManager configManager = new ConfigManager();
        if(inv.getItem(configManager.Next_Page_Slot) == null) count--;
        if(inv.getItem(configManager.Previous_Page_Slot) == null) count--;

        // For example, 54 slots with 23 filled leave 31 nulls; with both page slots empty the
        // result is 29.
        return count;
    }

    public void loadPunishments() {
        this.punishments = PunishmentManager.get().getPunishments(UUIDManager.get().getUUID(target.getName()), punishmentType, active);
    }

    /**
     * Cycles from all (null) to the first permitted type, through each permitted type in the order
     * below, and from the last back to all. With no type permission it stays on all. A current
     * type that is no longer permitted falls back to all.
     */
    public PunishmentType getNextFilter() {
        List<PunishmentType> types = new ArrayList<>();
        if(staff.hasPermission("Retribution.Punishments.BAN")) {types.add(PunishmentType.BAN);}
        if(staff.hasPermission("Retribution.Punishments.KICK")) {types.add(PunishmentType.KICK);}
        if(staff.hasPermission("Retribution.Punishments.MUTE")) {types.add(PunishmentType.MUTE);}
        if(staff.hasPermission("Retribution.Punishments.IP_BAN")) {types.add(PunishmentType.IP_BAN);}
        if(staff.hasPermission("Retribution.Punishments.NOTE")) {types.add(PunishmentType.NOTE);}
        if(staff.hasPermission("Retribution.Punishments.WARNING")) {types.add(PunishmentType.WARNING);}

        if(punishmentType == null) {
            return types.isEmpty() ? null : types.get(0);
        } else if(punishmentType == types.get(types.size() - 1)) {
            return null;
        } else {
            for(int i = 0; i < types.size(); i++) {
                if(types.get(i) == punishmentType) {
                    // Moves to the permitted type that comes next in the list.
                    return types.get(i + 1);
                }
            }
        }

        return null;
    }

    @Override
    public Inventory getInventory() {
        return inv;
    }

    @EventHandler
    public void onOpenInventory(InventoryOpenEvent e) {
        // Matches this menu by its inventory's holder.
        if(e.getInventory().getHolder() == this) {
            // Skips an open that is already handled within the last two ticks.
            if (!menuViewer.contains(e.getPlayer())) {
                ConfigManager configManager = new ConfigManager();

                // The head shows the size of the whole loaded list, across all pages and including
                // types hidden from this staff member.
                inv.setItem(configManager.Player_Head_Slot, configManager.getPlayerHeadItem(target, punishments.size()));
                loadPunishmentIcons();
                menuViewer.add((Player) e.getPlayer());

                Bukkit.getScheduler().scheduleSyncDelayedTask(retribution, new Runnable() {
                    @Override
                    public void run() {
                        // Once removed, the next open of this menu is handled in full again.
                        menuViewer.remove(e.getPlayer());
                    }
                }, 2);
            }
        }
    }
}
