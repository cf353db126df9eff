/*
 * Shows a staff member a paged chest menu of one player's punishment history, with buttons to
 * close, change page, switch between active and all punishments, and cycle a type filter. UI
 * builds the inventory and, on a fresh view, fetches the history. Opening that inventory fires
 * onOpenInventory, which places the player head and schedules loadPunishmentIcons to fill the free
 * slots one tick later. clicked sends button presses back into UI with a new page, sort or filter,
 * and revokes the punishment mapped to a clicked slot when permissions allow. State lives in
 * instance fields, except the static list of recent viewers that every menu shares.
 */
package me.lantelin.retribution.bukkit.menus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import me.leoko.advancedban.manager.UUIDManager;
import me.leoko.advancedban.utils.Punishment;
import me.leoko.advancedban.utils.PunishmentType;
import me.lantelin.retribution.bukkit.Retribution;
import me.lantelin.retribution.bukkit.managers.ConfigManager;
import me.lantelin.retribution.bukkit.utils.Utils;
import me.lantelin.retribution.global.managers.MethodManager;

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
 * Each menu keeps its own state and holds its own inventory, so clicks and opens reach the menu of
 * the viewer they come from.
 */
@SuppressWarnings("deprecation")
public class HistoryUI implements Listener, InventoryHolder {

    /**
     * Plugin handle, used for config reads and for scheduling the delayed icon and viewer tasks.
     */
    public Retribution retribution;

    /**
     * Each new menu registers itself as a listener, so every instance receives every inventory
     * open event and relies on the holder check in onOpenInventory to act only on its own
     * inventory.
     */
    public HistoryUI(Retribution retribution){
        this.retribution = retribution;
        Bukkit.getPluginManager().registerEvents(this, retribution);
    }

    /**
     * Shared by all menus: a player is added when their menu's open event is handled and removed
     * two ticks later, so further open events for that player in that window skip the head and
     * icon load.
     */
    public static List<Player> menuViewer = new ArrayList<>();

    public Inventory inv;

    public String title;
    public OfflinePlayer target;
    public Player staff;
    public int page;
    /**
     * Cached history, fetched only when UI runs with isNextPageMenu false; paging reuses it, while
     * sort and filter changes fetch it again.
     */
    public List<Punishment> punishments;
    /**
     * True when the menu lists only active punishments; it is passed to the history query, picks
     * which sort button is shown and gates revoking.
     */
    public boolean active;
    public PunishmentType punishmentType;
    /**
     * Maps each slot of the current page to the punishment drawn there; rebuilt on every icon load
     * and read by clicked for revokes.
     */
    public HashMap<Integer, Punishment> punishmentHashMap;

    /**
     * Builds the menu and sets this menu's state. isNextPageMenu reuses the cached
     * punishment list instead of fetching it again.
     */
    public Inventory UI(boolean isNextPageMenu, Player staff, OfflinePlayer target, int page, String title, PunishmentType punishmentType, boolean active) {

        // Size is nine slots per configured row, and passing this as holder is what lets
        // onOpenInventory recognise the inventory.
        this.inv = Bukkit.createInventory(this, 9 * retribution.getConfig().getInt("Menus.History.Rows"), Utils.colourise(title.replace("%player%", target.getName())));

        this.staff = staff;
        this.target = target;
        this.page = page;
        this.active = active;
        this.punishmentType = punishmentType;
        // Stored with colour translation, as the open view shows it.
        this.title = Utils.colourise(title.replace("%player%", target.getName()));

        // Must follow the field assignments above, because loadPunishments reads target,
        // punishmentType and active from the fields.
        if (!isNextPageMenu) {
            loadPunishments();
        }

        ConfigManager configManager = new ConfigManager();

        ItemStack background = configManager.getBackgroundItem();

        for (int i : configManager.Background_Slots) {
            inv.setItem(i, background);
        }

        inv.setItem(configManager.Close_Slot, configManager.getCloseItem());

        // The button offers the other view: the all-punishments view shows the active sort item,
        // and the active view shows the all sort item.
        if (!active) {
            inv.setItem(configManager.Sort_Slot, configManager.getSortActiveItem(target));
        } else {
            inv.setItem(configManager.Sort_Slot, configManager.getSortAllItem(target));
        }

        inv.setItem(configManager.Filter_Slot, configManager.getFilterItem(punishmentType));

        // The caller opens the returned inventory, and that open event places the head and
        // punishment icons.
        return inv;
    }

    /**
     * Handles a click in the menu, using this menu's state.
     */
    public void clicked(Player player, int slot, ItemStack clicked){

        ConfigManager configManager = new ConfigManager();

        if (slot == configManager.Close_Slot) {

            player.closeInventory();

        } else if (slot == configManager.Next_Page_Slot && clicked.equals(configManager.getNextPageItem())) {

            // Matching the item means the slot only pages when the button is really there; passing
            // true reuses the cached list and only the page number moves.
            player.openInventory(UI(true, player, target, page+1, configManager.History_Title, punishmentType, active));

        } else if (slot == configManager.Previous_Page_Slot && clicked.equals(configManager.getPreviousPageItem())) {

            player.openInventory(UI(true, player, target, page-1, configManager.History_Title, punishmentType, active));
        } else if (slot == configManager.Sort_Slot) {

            // Toggling the sort goes back to page one and fetches again, because the active flag
            // changes which punishments are loaded.
            if (!active) {
                player.openInventory(UI(false, player, target, 1, configManager.History_Title, punishmentType, true));
            } else {
                player.openInventory(UI(false, player, target, 1, configManager.History_Title, punishmentType, false));
            }

            // An empty sound setting in the config turns the sound off.
            if(!retribution.getConfig().getString("Sounds.Switch_Sort").isEmpty()) player.playSound(player.getLocation(), configManager.Switch_Sort_Sound, 1, 1);

        } else if (slot == configManager.Filter_Slot) {

            // getNextFilter reads the current punishmentType field, so this yields the type after
            // the one now shown, fetched fresh from page one.
            player.openInventory(UI(false, player, target,1, configManager.History_Title, getNextFilter(), active));

            if(!retribution.getConfig().getString("Sounds.Switch_Filter").isEmpty()) player.playSound(player.getLocation(), configManager.Switch_Filter_Sound, 1, 1);
        } else if (active && player.hasPermission("Retribution.Punishments.Revoke")) {
            // Revoking needs the active view, the general revoke permission, a slot holding a
            // punishment and the revoke permission for that punishment's type.
            if (punishmentHashMap.containsKey(slot)) {
                Punishment punishment = punishmentHashMap.get(slot);
                if(player.hasPermission("Retribution.Punishments.Revoke."+punishment.getType().name())){
                    punishment.delete(player.getName(), false, true);
                    // After a revoke the menu is closed rather than redrawn.
                    player.closeInventory();
                    player.sendMessage(Utils.colourise(
                            configManager.Revoke_Message
                                    .replace("%id%", String.valueOf(punishment.getId()))
                                    .replace("%player%", punishment.getName())));
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    public void loadPunishmentIcons(){
        // Rebuilt before each load so slots from an earlier page cannot be revoked.
        punishmentHashMap = new HashMap<>();

        // Reverse a copy so the stored history keeps its order between page openings
        List<Punishment> punishmentList = new ArrayList<>(this.punishments);
        Collections.reverse(punishmentList);

        int punishmentSize = punishmentList.size();

        // Counted now, before the task runs and before the page buttons are placed, so the page
        // split uses that slot count.
        int emptySlots = getEmptySlots();

        // Runs one tick later, after the open event handler has returned.
        Bukkit.getScheduler().scheduleSyncDelayedTask(retribution, new Runnable() {
            @Override
            public void run() {

                ConfigManager configManager = new ConfigManager();

                // More entries lie beyond this page, e.g. 60 punishments with 28 free slots on
                // page 2: 60 > 56, so the next button appears.
                if (punishmentList.size() > (emptySlots * page)) {
                    inv.setItem(configManager.Next_Page_Slot, configManager.getNextPageItem());
                }

                if (page != 1) {
                    inv.setItem(configManager.Previous_Page_Slot, configManager.getPreviousPageItem());
                }

                // Page p covers indices emptySlots*(p-1) up to emptySlots*p-1, e.g. 28 slots on
                // page 2 gives 28 to 55, stopping early at the end of the list.
                for (int count = (emptySlots * page)-emptySlots; count < (emptySlots * page) && count < punishmentSize; count++) {
                    Punishment punishment = punishmentList.get(count);
                    // Entries the staff may not see are skipped but still use up an index, so such
                    // a page shows fewer icons.
                    if (staff.hasPermission("Retribution.Punishments." + punishment.getType().name())) {
                        // The slot comes from firstEmpty before the item is placed, so the map key
                        // is the slot that the icon then fills.
                        punishmentHashMap.put(inv.firstEmpty(), punishment);
                        inv.setItem(inv.firstEmpty(), configManager.getPunishmentItem(staff, punishment, active));
                    }
                }

            }
        }, 1L);
    }

    /**
     * Only null entries count, so background and button slots are excluded. The page button slots
     * are left out while still empty too, as those buttons are placed after this count.
     */
    public int getEmptySlots(){
        int count = 0;
        for(ItemStack contents : inv.getContents()){
            if (contents == null) {
                count++;
            }
        }
        ConfigManager configManager = new ConfigManager();
        // E.g. a 54-slot menu with 24 filled slots and both page slots empty gives 30 - 2 = 28.
        if (inv.getItem(configManager.Next_Page_Slot) == null) count--;
        if (inv.getItem(configManager.Previous_Page_Slot) == null) count--;
        return count;
    }

    public void loadPunishments(){
        // The target is resolved to a UUID from its name, and the query is narrowed by the current
        // type filter and active flag.
        this.punishments = new MethodManager().getPlayerHistory(UUIDManager.get().getUUID(this.target.getName()), punishmentType, this.active);
    }

    /**
     * Steps through the types the staff may see in the order BAN, KICK, MUTE, IP_BAN, NOTE,
     * WARNING; null leads to the first and the last leads back to null, e.g. with only BAN and
     * MUTE: null, BAN, MUTE, null. A current type the staff lacks falls through to null.
     */
    public PunishmentType getNextFilter(){

        List<PunishmentType> types = new ArrayList<>();

        if(staff.hasPermission("Retribution.Punishments.BAN")) types.add(PunishmentType.BAN);
        if(staff.hasPermission("Retribution.Punishments.KICK")) types.add(PunishmentType.KICK);
        if(staff.hasPermission("Retribution.Punishments.MUTE")) types.add(PunishmentType.MUTE);
        if(staff.hasPermission("Retribution.Punishments.IP_BAN")) types.add(PunishmentType.IP_BAN);
        if(staff.hasPermission("Retribution.Punishments.NOTE")) types.add(PunishmentType.NOTE);
        if(staff.hasPermission("Retribution.Punishments.WARNING")) types.add(PunishmentType.WARNING);

        if(punishmentType == null){
            return types.isEmpty() ? null : types.get(0);
        } else if(punishmentType == types.get(types.size()-1)){
            return null;
        } else {
            for(int count = 0; count < types.size(); count++){
                if(types.get(count) == punishmentType){
                    return types.get(count+1);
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
    public void onOpenInventory(InventoryOpenEvent event){
        // Matches the menu by its inventory's holder, so only this menu's own inventory triggers
        // this.
        if(event.getInventory().getHolder() == this){
            // Skips the head and icon load when this player already passed here within the last
            // two ticks.
            if(!menuViewer.contains(event.getPlayer())){

                ConfigManager configManager = new ConfigManager();

                // The head shows the size of the whole cached list, not just the current page.
                inv.setItem(configManager.Player_Head_Slot, configManager.getPlayerHeadItem(target, punishments.size()));

                loadPunishmentIcons();

                menuViewer.add((Player) event.getPlayer());

                // Frees the viewer two ticks later, one tick after the icon task has run.
                Bukkit.getScheduler().scheduleSyncDelayedTask(retribution, new Runnable() {
                    @Override
                    public void run() {

                        menuViewer.remove(event.getPlayer());

                    }
                }, 2L);

            }
        }
    }

}
