/*
 * Builds a paged chest menu that lists one target player's punishments for a staff member. It has
 * a close button, an active/all toggle, a type filter, a head item showing the count, and page
 * buttons. UI sets the shared view state (target, page, active flag, filter) and reloads the list
 * unless only the page changed. It then lays out the fixed items from ConfigManager and fills the
 * slots left empty with punishment icons. Each click goes to clicked, which either reopens UI with
 * changed state or revokes the punishment under the clicked slot; every reopen overwrites the
 * fields.
 */
package me.lantelin.retribution.bungeecord.menus;

import dev.simplix.protocolize.api.Protocolize;
import dev.simplix.protocolize.api.inventory.Inventory;
import dev.simplix.protocolize.api.item.ItemStack;
import dev.simplix.protocolize.api.player.ProtocolizePlayer;
import dev.simplix.protocolize.data.inventory.InventoryType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import me.leoko.advancedban.manager.UUIDManager;
import me.leoko.advancedban.utils.Punishment;
import me.leoko.advancedban.utils.PunishmentType;
import me.lantelin.retribution.bungeecord.RetributionBungee;
import me.lantelin.retribution.bungeecord.managers.ConfigManager;
import me.lantelin.retribution.bungeecord.utils.BungeeUtils;
import me.lantelin.retribution.global.managers.MethodManager;

import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Listener;

public class HistoryUI implements Listener {

    public RetributionBungee retribution;
    public String title;
    public String target;
    public ProxiedPlayer staff;
    public int page;
    /**
     * The list for the current target, filter and active flag; only loadPunishments replaces it,
     * so page changes reuse it.
     */
    public List<Punishment> punishments;
    public Inventory inv;
    public boolean active;
    public PunishmentType punishmentType;

    /**
     * Maps each slot holding a punishment icon on the current page to that punishment; clicked
     * looks slots up here to revoke.
     */
    public HashMap<Integer, Punishment> punishmentHashMap;

    public HistoryUI(RetributionBungee retribution) {
        this.retribution = retribution;
    }

    /**
     * isNextPageMenu true means only the page changed, so the existing punishments list is kept
     * rather than queried again; page counts from 1.
     */
    public void UI(boolean isNextPageMenu, ProxiedPlayer staff, ProtocolizePlayer pstaff, String target, int page, String title, PunishmentType punishmentType, boolean active) {

        ConfigManager configManager = new ConfigManager();

        // The row count picks the inventory type by name, e.g. 6 rows gives GENERIC_9X6.
        inv = new Inventory(InventoryType.valueOf("GENERIC_9X" + configManager.History_Rows));
        inv.title(BungeeUtils.colourise(title.replace("%player%", target)));

        this.staff = staff;
        this.target = target;
        this.page = page;
        this.active = active;
        this.punishmentType = punishmentType;
        this.title = title.replace("%player%", target);

        // Runs after the fields above are set, since loadPunishments reads target, punishmentType
        // and active.
        if (!isNextPageMenu) {
           loadPunishments();
        }

        ItemStack background = configManager.getBackgroundItem();

        for (int i : configManager.Background_Slots) {
            inv.item(i, background);
        }

        inv.item(configManager.Close_Slot, configManager.getCloseItem());

        // The sort button shows the mode a click switches to: the active-only item while all
        // punishments are listed, the all item while only active ones are.
        if (!active) {
            inv.item(configManager.Sort_Slot, configManager.getSortActiveItem(target));
        } else {
            inv.item(configManager.Sort_Slot, configManager.getSortAllItem(target));
        }

        inv.item(configManager.Filter_Slot, configManager.getFilterItem(punishmentType));

        inv.item(configManager.Player_Head_Slot, configManager.getPlayerHeadItem(target, punishments.size()));

        // Icons go last because they fill whatever slots the fixed items left empty.
        loadPunishmentIcons();

        inv.onClick(inventoryClick -> clicked(staff, inventoryClick.slot(), inventoryClick.clickedItem()));
            pstaff.openInventory(inv);
    }

    /**
     * Handles a click in the menu, using this menu's state.
     */
    public void clicked(ProxiedPlayer staff, int slot, ItemStack clicked) {
        ConfigManager configManager = new ConfigManager();
        ProtocolizePlayer pstaff = Protocolize.playerProvider().player(staff.getUniqueId());

        if (slot == configManager.Close_Slot) {
            pstaff.closeInventory();
        } else if (slot == configManager.Next_Page_Slot && clicked.equals(configManager.getNextPageItem())) {
            UI(true, staff, pstaff, target, page + 1, configManager.History_Title, punishmentType, active);
        } else if (slot == configManager.Previous_Page_Slot && clicked.equals(configManager.getPreviousPageItem())) {
            UI(true, staff, pstaff, target, page - 1, configManager.History_Title, punishmentType, active);
        } else if (slot == configManager.Sort_Slot) {
            if (!active) {
                UI(false, staff, pstaff, target, 1, configManager.History_Title, punishmentType, true);
            } else {
                UI(false, staff, pstaff, target, 1, configManager.History_Title, punishmentType, false);
            }
        } else if (slot == configManager.Filter_Slot) {
            UI(false, staff, pstaff, target, 1, configManager.History_Title, getNextFilter(), active);
        } else {
            // Any other slot revokes the punishment shown there, but only in the active view and
            // only with both the general revoke permission and the one for that punishment's type;
            // the menu then closes.
            if (active) {
                if (staff.hasPermission("Retribution.Punishments.Revoke")) {
                    if (punishmentHashMap.containsKey(slot)) {
                        Punishment punishment = punishmentHashMap.get(slot);

                        if (staff.hasPermission("Retribution.Punishments.Revoke." + punishment.getType().name())) {
                            punishment.delete(staff.getName(), false, true);
                            pstaff.closeInventory();
                            staff.sendMessage(BungeeUtils.colourise(configManager.Revoke_Message.replace("%id%", String.valueOf(punishment.getId())).replace("%player%",punishment.getName())));
                        }
                    }
                }
            }
        }
    }

    public void loadPunishmentIcons() {

        if (punishmentHashMap == null) {
            punishmentHashMap = new HashMap<>();
        } else {

            for (int i : punishmentHashMap.keySet()) {
                inv.removeItem(i);
            }
            // Entries from the previous page must not stay clickable
            punishmentHashMap.clear();
        }

        // Reverse a copy so the shared list keeps its order between pages
        List<Punishment> punishmentList = new ArrayList<>(punishments);

        Collections.reverse(punishmentList);

        int punishmentSize = punishmentList.size();
        // Counted before the page buttons are placed and with their slots already subtracted, so
        // this is the number of icons one page holds.
        int emptySlots = getEmptySlots();
        ConfigManager configManager = new ConfigManager();

        // The next button appears when entries remain past this page; e.g. with 28 free slots,
        // page 2 shows it only for more than 56 entries.
        if (punishmentList.size() > emptySlots *page) {
            inv.item(configManager.Next_Page_Slot, configManager.getNextPageItem());
        }

        if (page != 1) {
            inv.item(configManager.Previous_Page_Slot, configManager.getPreviousPageItem());
        }

        // Walks the index range for this page, e.g. page 2 with 28 slots covers 28 to 55, stopping
        // early at the list's end; entries the staff member may not see still use up their place,
        // so a page can show fewer icons.
        for (int count = (page * emptySlots - emptySlots); count < (page * emptySlots) && count < punishmentSize; count++) {

            Punishment punishment = punishmentList.get(count);

            if (staff.hasPermission("Retribution.Punishments." + punishment.getType().name())) {
                // The map entry is made before the item is set, so both getFirstEmpty calls return
                // the same slot.
                punishmentHashMap.put(getFirstEmpty(), punishment);
                inv.item(getFirstEmpty(), configManager.getPunishmentItem(staff, punishment, active));
            }

        }

    }

    /**
     * Scans slots in order and returns the lowest empty one, or 0 when every slot is filled.
     */
    private int getFirstEmpty() {
        ConfigManager configManager = new ConfigManager();

        for (int i = 0; i < (9 * configManager.History_Rows); i ++) {
            if (inv.item(i) == null) {
                return i;
            }
        }
        return 0;
    }

    public int getEmptySlots() {

        int count = 0;
        ConfigManager configManager = new ConfigManager();

        for (int i = 0; i < (9 * configManager.History_Rows); i ++) {
            if (inv.item(i) == null) {
                count ++;
            }
        }
        // The page button slots are left out while still empty, as those buttons come later.
        if (inv.item(configManager.Next_Page_Slot) == null) count --;
        if (inv.item(configManager.Previous_Page_Slot) == null) count --;

        return count;
    }

    public void loadPunishments() {

        // The target name is turned into a UUID before querying.
        this.punishments = new MethodManager().getPlayerHistory(UUIDManager.get().getUUID(target), punishmentType, active);
    }

    /**
     * Cycles the filter through the types the staff member may see, in the order below, with null
     * meaning all types: null goes to the first, each type to the next, the last back to null.
     * E.g. with BAN and MUTE permitted: null, BAN, MUTE, null.
     */
    public PunishmentType getNextFilter() {

        List<PunishmentType> types = new ArrayList<>();

        if (staff.hasPermission("Retribution.Punishments.BAN")) {
            types.add(PunishmentType.BAN);
        }
        if (staff.hasPermission("Retribution.Punishments.KICK")) {
            types.add(PunishmentType.KICK);
        }
        if (staff.hasPermission("Retribution.Punishments.MUTE")) {
            types.add(PunishmentType.MUTE);
        }
        if (staff.hasPermission("Retribution.Punishments.IP_BAN")) {
            types.add(PunishmentType.IP_BAN);
        }
        if (staff.hasPermission("Retribution.Punishments.NOTE")) {
            types.add(PunishmentType.NOTE);
        }
        if (staff.hasPermission("Retribution.Punishments.WARNING")) {
            types.add(PunishmentType.WARNING);
        }

        if (punishmentType == null) {
            // With no permitted types the filter stays on all types.
            return types.isEmpty() ? null : types.get(0);
        } else {
            if (punishmentType == types.get(types.size() - 1)) {
                return null;
            } else {
                for (int count = 0; count < types.size(); count++) {
                    if (types.get(count) == punishmentType) {
                        return types.get(count + 1);
                    }
                }
            }
        }

        return null;
    }
}
