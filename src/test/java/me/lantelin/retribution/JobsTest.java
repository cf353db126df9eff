/*
 * Runs the plug-in inside test Bukkit and BungeeCord hosts, drives them by console lines and
 * checks the printed replies and menu dumps. Each test starts a Host in a fresh folder and sends
 * lines such as "op Steve", "Steve /punishments Alex" or "click Steve 53". It then reads the
 * output all at once from stop, or one menu at a time with until(MENU_END). A menu dump prints one
 * line per filled slot: number, material, name and lore joined by " | ". Empty slots get no line,
 * so a pattern with 9 followed by 17 means slots 10 to 16 are empty. Punishments come from
 * AdvancedBan's /punish run by the console, whose reply carries the new id.
 */
package me.lantelin.retribution;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * One test a job of the plug-in, on each host, through the stand-in consoles.
 */
class JobsTest {

    /**
     * The help line for clear. A full match proves the help list was printed, while
     * warnsWithoutAdvancedBan matches only its first ten characters, " - /retrib", so any help
     * line counts there.
     */
    static final String HELP = " - /retribution clear <player> - Clear a players punishment history";

    /**
     * JUnit gives every test run, each parameter included, its own empty folder, so config and
     * database start fresh; only pagesHoldTheFreeSlots reuses one folder across two hosts.
     */
    @TempDir
    Path dir;

    @ParameterizedTest
    @ValueSource(strings = {"bukkit", "bungeecord"})
    void enablesWithAdvancedBanAndDisables(String name) throws Exception {
        Host host = new Host(name, dir);
        // stop sends these lines and then stop, so the output holds start-up, the command reply
        // and shut-down together.
        String out = host.stop("op Steve", "Steve /punishments Alex");
        assertTrue(out.contains("Retribution: Loaded\n"), out);
        assertTrue(out.contains(" - Author: Lantelin\n"), out);
        assertTrue(out.contains(" - Version: 1.3\n"), out);
        assertFalse(out.contains("is not installed"), out);
        // An op's /punishments on a player with no punishments gets this reply rather than a menu.
        assertTrue(out.contains("[Steve] That player has no punishments!"), out);
        assertTrue(out.contains("Retribution: Unloaded\n"), out);
        // The plug-in writes its config into the host folder on start, stamped with the current
        // version.
        assertTrue(Files.readString(host.config()).contains("config-version: 1.3"));
    }

    @ParameterizedTest
    @ValueSource(strings = {"bukkit", "bungeecord"})
    void warnsWithoutAdvancedBan(String name) throws Exception {
        // Host.alone starts the host with this jar as its only plug-in, so the missing-dependency
        // warnings must appear, yet commands still answer.
        String out = Host.alone(name, dir).stop("op Steve", "Steve /retribution");
        assertTrue(out.contains("AdvancedBan is not installed... This addon may not work as intended."), out);
        // Protocolize is checked only on BungeeCord, so its warning must appear there and nowhere
        // else.
        assertEquals(!name.equals("bukkit"), out.contains("Protocolize Plugin is not installed... This addon may not work as intended."), out);
        assertTrue(out.contains("[Steve] " + HELP.substring(0, 10)), out);
        assertTrue(out.contains("Retribution: Unloaded"), out);
    }

    @ParameterizedTest
    @ValueSource(strings = {"bukkit", "bungeecord"})
    void helpNeedsItsPermissionAndAPlayer(String name) throws Exception {
        String out = new Host(name, dir).stop("op Steve", "Steve /retribution", "Steve /retribution help", "Alex /retribution help", "console retribution");
        // Splitting with limit -1 keeps trailing pieces, so pieces minus one counts every
        // occurrence. Here that is exactly 2: one for each of Steve's two commands, and none for
        // Alex or the console.
        assertEquals(2, out.split("\\[Steve] " + Pattern.quote(HELP), -1).length - 1, out);
        assertTrue(out.contains("[Alex] You do not have permission to do that!"), out);
        assertTrue(out.contains("[console] This command cannot be ran in the console..."), out);
    }

    @ParameterizedTest
    @ValueSource(strings = {"bukkit", "bungeecord"})
    void reloadReadsTheEditedConfig(String name) throws Exception {
        Host host = new Host(name, dir).send("op Steve");
        // Waits for start-up so the plug-in has written the config before it is edited.
        host.await("Retribution: Loaded");
        // Changes the unknown-argument message on disk only; the edited text can reach chat only
        // if reload rereads the file.
        Files.writeString(host.config(), Files.readString(host.config()).replace("Unknown argument!", "Edited argument!"));
        host.send("Steve /retribution reload");
        host.await("\\[Steve] The config has been reloaded!");
        host.send("Steve /retribution foo");
        host.await("\\[Steve] Edited argument! Use /retribution help.");
        host.stop();
    }

    @ParameterizedTest
    @ValueSource(strings = {"bukkit", "bungeecord"})
    void deleteRemovesAPunishmentFromTheHistory(String name) throws Exception {
        Host host = new Host(name, dir).send("op Steve");
        // punish returns the id read from the console reply.
        String id = host.punish("BAN Alex Griefing");
        host.send("Steve /retribution delete " + id);
        host.await("\\[Steve] You deleted punishment " + id + "!");
        // In a fresh folder the only punishment made is already gone, so 4242 finds nothing;
        // delete without an id falls back to the help list.
        String out = host.stop("Steve /punishments Alex", "Steve /retribution delete 4242", "Steve /retribution delete");
        assertTrue(out.contains("[Steve] That player has no punishments!"), out);
        assertTrue(out.contains("[Steve] That punishment could not be found!"), out);
        assertTrue(out.contains("[Steve] " + HELP), out);
    }

    @ParameterizedTest
    @ValueSource(strings = {"bukkit", "bungeecord"})
    void clearEmptiesAPlayersHistory(String name) throws Exception {
        Host host = new Host(name, dir).send("op Steve");
        host.punish("BAN Alex Griefing");
        host.punish("WARNING Alex Spam");
        // Two punishments for Alex and one for Bob, so clearing Alex must leave Bob's history
        // intact.
        host.punish("NOTE Bob Watch");
        String out = host.stop("Steve /retribution clear Alex", "Steve /punishments Alex", "Steve /punishments Bob", "Steve /retribution clear");
        assertTrue(out.contains("[Steve] You cleared the punishments of Alex!"), out);
        assertTrue(out.contains("[Steve] That player has no punishments!"), out);
        // Bob's menu still opens, so clear touched Alex only.
        assertTrue(out.contains("[Steve] menu History of Bob"), out);
        assertTrue(out.contains("[Steve] " + HELP), out);
    }

    @ParameterizedTest
    @ValueSource(strings = {"bukkit", "bungeecord"})
    void anyOtherArgumentIsInvalid(String name) throws Exception {
        String out = new Host(name, dir).stop("op Steve", "Steve /retribution foo");
        assertTrue(out.contains("[Steve] Unknown argument! Use /retribution help."), out);
    }

    @ParameterizedTest
    @ValueSource(strings = {"bukkit", "bungeecord"})
    void punishmentsOpensTheHistoryMenu(String name) throws Exception {
        Host host = new Host(name, dir).send("op Steve");
        host.punish("BAN Alex Griefing");
        host.punish("KICK Alex Spam");
        // The kick, made after the ban, comes first, since the menu lists newest first from slot
        // 10. Bob has no punishments, a bare /punishments prints help, and Alex, not op, is
        // refused.
        String out = host.stop("Steve /punishments Alex", "Steve /punishments Bob", "Steve /punishments", "Alex /punishments Alex");
        // The pane's blank name leaves only spaces after the material.
        assertTrue(out.contains("[Steve] menu History of Alex\n  0 BLACK_STAINED_GLASS_PANE  \n"), out);
        // The head in slot 4 counts all of Alex's punishments.
        assertTrue(out.contains("\n  4 PLAYER_HEAD Alex | Punishments: 2\n"), out);
        assertTrue(out.contains("\n  10 PURPLE_WOOL Kick #"), out);
        assertTrue(out.contains(" | Reason: Spam | Staff: CONSOLE | Date: "), out);
        assertTrue(out.contains("\n  11 RED_WOOL Ban #"), out);
        assertTrue(out.contains(" | Reason: Griefing | Staff: CONSOLE | Date: "), out);
        // Core.punish gives a ban without seconds an end of -1, shown as permanent and never. The
        // next filled slot is 17, so 12 to 16 stay empty.
        assertTrue(out.contains(" | Duration: permanent | Expiry: never\n  17 "), out);
        assertTrue(out.contains("\n  47 HOPPER Show Active | Showing: All\n"), out);
        assertTrue(out.contains("\n  49 BARRIER Close\n"), out);
        assertTrue(out.contains("\n  51 NAME_TAG Filter | Filter: None\n"), out);
        // The open sound plays only on Bukkit; BungeeCord prints none.
        assertEquals(name.equals("bukkit"), out.contains("[Steve] sound BLOCK_CHEST_OPEN"), out);
        assertTrue(out.contains("[Steve] That player has no punishments!"), out);
        assertTrue(out.contains("[Steve] " + HELP), out);
        assertTrue(out.contains("[Alex] You do not have permission to do that!"), out);
    }

    @ParameterizedTest
    @ValueSource(strings = {"bukkit", "bungeecord"})
    void historyRunsPunishments(String name) throws Exception {
        Host host = new Host(name, dir).send("op Steve");
        host.punish("NOTE Alex Watch");
        // The upper-case label and extra words show that /history acts as /punishments on the
        // first name and ignores the rest.
        String out = host.stop("Steve /HISTORY Alex and more");
        assertTrue(out.contains("[Steve] menu History of Alex\n"), out);
        assertTrue(out.contains("\n  10 WHITE_WOOL Note #"), out);
    }

    @ParameterizedTest
    @ValueSource(strings = {"bukkit", "bungeecord"})
    void pagesHoldTheFreeSlots(String name) throws Exception {
        Host host = new Host(name, dir).send("op Steve");
        // Thirty notes are two more than the 28 free slots of a page (10–16, 19–25, 28–34, 37–43),
        // so a second page is needed.
        for (int i = 1; i <= 30; i++) {
            host.punish("NOTE Alex n" + i);
        }
        // Newest first: n30 in slot 10 down to n3 in slot 43.
        String first = host.send("Steve /punishments Alex").until(MENU_END);
        has(first, "\\n  10 WHITE_WOOL Note #\\d+ \\| Reason: n30 \\|");
        has(first, "\\n  43 WHITE_WOOL Note #\\d+ \\| Reason: n3 \\|");
        // On the first page, slot 45 keeps its background pane because there is no previous page,
        // and 53 holds Next Page.
        has(first, "\\n  45 BLACK_STAINED_GLASS_PANE  \\n");
        has(first, "\\n  53 ARROW Next Page\\n");
        String second = host.send("click Steve 53").until(MENU_END);
        // The second page starts over at slot 10 with the two oldest, n2 and n1, then jumps to 17.
        // The buttons swap: Previous Page in 45 and background in 53.
        has(second, "\\n  10 WHITE_WOOL Note #\\d+ \\| Reason: n2 \\|.*\\n  11 WHITE_WOOL Note #\\d+ \\| Reason: n1 \\|.*\\n  17 ");
        has(second, "\\n  45 ARROW Previous Page\\n");
        has(second, "\\n  53 BLACK_STAINED_GLASS_PANE  \\n");
        has(host.send("click Steve 45").until(MENU_END), "\\n  10 WHITE_WOOL Note #\\d+ \\| Reason: n30 \\|");
        // Stopping first lets the second host start in the same folder from the edited file, with
        // the 30 notes still in the database.
        host.stop();
        // With the page buttons' slots out of the background, they are still empty when the free
        // slots are counted, and a page holds the other free slots.
        Files.writeString(host.config(), Files.readString(host.config()).replace("44, 45, 46", "44, 46").replace("52, 53]", "52]"));
        host = new Host(name, dir).send("op Steve");
        // Now 31 notes: the first page shows n31 down to n4 in slots 10 to 43 and lists no 45, so
        // that slot is left empty.
        host.punish("NOTE Alex n31");
        first = host.send("Steve /punishments Alex").until(MENU_END);
        has(first, "\\n  43 WHITE_WOOL Note #\\d+ \\| Reason: n4 \\|[^\\n]*\\n  44 [^\\n]*\\n  46 .*\\n  53 ARROW Next Page\\n");
        // Slot 53 is no longer background and holds no button on the last page, so it may print no
        // line for MENU_END to find. The unknown-argument reply marks the end instead.
        second = host.send("click Steve 53", "Steve /retribution foo").until("Unknown argument!");
        // The second page holds n3, n2 and n1 in slots 10 to 12, with Previous Page back in 45.
        has(second, "\\n  10 WHITE_WOOL Note #\\d+ \\| Reason: n3 \\|.*\\n  12 WHITE_WOOL Note #\\d+ \\| Reason: n1 \\|.*\\n  45 ARROW Previous Page\\n");
        host.stop();
    }

    @ParameterizedTest
    @ValueSource(strings = {"bukkit", "bungeecord"})
    void sortSwitchesToActivePunishments(String name) throws Exception {
        Host host = new Host(name, dir).send("op Steve");
        host.punish("BAN Alex Griefing");
        // Zero seconds makes end equal start in Core.punish, so this temp ban is expired at once
        // yet still in the history.
        host.punish("TEMP_BAN Alex 0 Expired");
        // In the all view, the expired temp ban, made last, leads at slot 10.
        has(host.send("Steve /punishments Alex").until(MENU_END), "\\n  10 ORANGE_WOOL Temporary Ban #\\d+ \\| Reason: Expired");
        String active = host.send("click Steve 47").until(MENU_END);
        has(active, "\\n  10 RED_WOOL Ban #\\d+ \\| Reason: Griefing");
        has(active, "\\n  47 HOPPER\\*? Show All \\| Showing: Active\\n");
        // The active view drops the expired temp ban, so the permanent ban moves up to slot 10,
        // and a second click on 47 brings the all view back.
        assertFalse(active.contains("Expired"), active);
        assertEquals(host.bukkit(), active.contains("[Steve] sound UI_BUTTON_CLICK"), active);
        has(host.send("click Steve 47").until(MENU_END), "\\n  10 ORANGE_WOOL Temporary Ban #\\d+ \\| Reason: Expired");
        host.stop();
    }

    @ParameterizedTest
    @ValueSource(strings = {"bukkit", "bungeecord"})
    void filterCyclesThroughTheBasicTypes(String name) throws Exception {
        Host host = new Host(name, dir).send("op Steve");
        host.punish("TEMP_BAN Alex 600 Grief");
        host.punish("KICK Alex Spam");
        // Made oldest first, so the menu lists the TEMP_IP_BAN, then the KICK, then the TEMP_BAN.
        host.punish("TEMP_IP_BAN Alex 600 Alts");
        host.send("Steve /punishments Alex").until(MENU_END);
        // Each click on 51 moves one step along this order, and None comes last. Temporary types
        // count under their basic type, so the Ban filter shows the temp ban and Ipban the temp IP
        // ban.
        String[] filters = {"Ban", "Kick", "Mute", "Ipban", "Note", "Warning", "None"};
        // An empty icon means the filter matches nothing, so slot 9 is followed directly by 17.
        // With None, all three show, so slot 10 is followed by 11 rather than 17.
        String[] icons = {"ORANGE_WOOL Temporary Ban", "PURPLE_WOOL Kick", "", "GRAY_WOOL Temporary IP Ban", "", "", "GRAY_WOOL Temporary IP Ban"};
        for (int i = 0; i < filters.length; i++) {
            String menu = host.send("click Steve 51").until(MENU_END);
            has(menu, "\\n  51 NAME_TAG Filter \\| Filter: " + filters[i] + "\\n");
            has(menu, icons[i].isEmpty() ? "\\n  9 [^\\n]*\\n  17 " : "\\n  10 " + icons[i] + " #\\d+ [^\\n]*\\n  " + (i < 6 ? 17 : 11) + " ");
            assertEquals(host.bukkit(), menu.contains("[Steve] sound UI_BUTTON_CLICK"), menu);
        }
        host.stop();
    }

    @ParameterizedTest
    @ValueSource(strings = {"bukkit", "bungeecord"})
    void revokeEndsAnActivePunishment(String name) throws Exception {
        // Steve and Carl are both ops, and Alex and Bob each get an active mute.
        Host host = new Host(name, dir).send("op Steve", "op Carl");
        String id = host.punish("MUTE Alex Loud");
        host.punish("MUTE Bob Noisy");
        host.send("Steve /punishments Alex").until(MENU_END);
        // Revoke is offered in the active view: after its expiry the entry gets a line of dashes
        // and the click hint.
        has(host.send("click Steve 47").until(MENU_END), "\\n  10 YELLOW_WOOL Mute #" + id + " \\| Reason: Loud \\| [^\\n]* \\| Expiry: never \\| -+ \\| Click to revoke this punishment!\\n");
        // A second viewer's menu leaves Steve's menu his own.
        host.send("Carl /punishments Bob").until(MENU_END);
        host.send("click Carl 47").until(MENU_END);
        // Steve's click revokes Alex's mute, not Bob's from Carl's view, and closes Steve's menu.
        host.send("click Steve 10").until("\\[Steve] You revoked the punishment " + id + " from Alex!\\n");
        host.await("\\[Steve] menu closed\\n");
        // The revoked mute stays in the all view but loses the revoke hint, and the active view no
        // longer lists it.
        has(host.send("Steve /punishments Alex").until(MENU_END), "\\n  10 YELLOW_WOOL Mute #" + id + " \\| Reason: Loud \\| [^\\n]* \\| Expiry: never\\n");
        assertFalse(host.send("click Steve 47").until(MENU_END).contains("YELLOW_WOOL"));
        host.stop();
    }

    @ParameterizedTest
    @ValueSource(strings = {"bukkit", "bungeecord"})
    void closeClosesAndClicksMoveNothing(String name) throws Exception {
        Host host = new Host(name, dir).send("op Steve");
        // A single note gives slot 10 something to click.
        host.punish("NOTE Alex Watch");
        host.send("Steve /punishments Alex").until(MENU_END);
        // Clicks on background slot 0 and on the note print no menu line before the
        // unknown-argument reply, which serves as the end marker.
        String clicks = host.send("click Steve 0", "click Steve 10", "Steve /retribution foo").until("Unknown argument!");
        assertFalse(clicks.contains("menu"), clicks);
        // Slot 49 closes the menu.
        host.send("click Steve 49").until("\\[Steve] menu closed\\n");
        host.stop();
    }

    @ParameterizedTest
    @ValueSource(strings = {"bukkit", "bungeecord"})
    void updateBringsOldConfigsToTheCurrentVersion(String name) throws Exception {
        Path config = Host.config(name, dir);
        Files.createDirectories(config.getParent());
        // Builds a 1.1 config from the bundled one: drops the Revoke block, the delete and clear
        // messages and their two help lines, then sets the version.
        Files.writeString(config, Files.readString(Path.of("src/main/resources", config.getFileName().toString()))
                .replaceAll("(?m)^Revoke:\\n(  .*\\n)+|^(Deleted_Punishment|Cleared_Punishments):.*\\n|^  - ' &f- /retribution (delete|clear).*\\n", "")
                .replace("config-version: 1.3", "config-version: 1.1"));
        Host host = new Host(name, dir).send("op Steve");
        String id = host.punish("BAN Alex Griefing");
        String out = host.stop("Steve /retribution delete " + id, "Steve /retribution clear Alex", "Steve /retribution help");
        // Both steps must run in turn: 1.1 to 1.2, then 1.2 to 1.3.
        assertTrue(out.contains("The config has been updated from version 1.1 to 1.2!\n") && out.contains("The config has been updated from version 1.2 to 1.3!\n"), out);
        assertTrue(out.contains("[Steve] You deleted punishment " + id + "!") && out.contains("[Steve] You cleared the punishments of Alex!"), out);
        assertTrue(out.contains("[Steve] " + HELP) && out.contains("[Steve]  - /retribution delete <id>"), out);
        String updated = Files.readString(config);
        assertTrue(updated.contains("config-version: 1.3") && updated.contains("Click to revoke this punishment!"), updated);
        assertTrue(updated.contains("You deleted punishment %id%!") && updated.contains("You cleared the punishments of %player%!"), updated);
        // Counts " &f- /" help entries with the same split trick: exactly five, the restored
        // delete and clear lines included.
        assertEquals(5, updated.split(" &f- /", -1).length - 1, updated);
        // A second start on the updated file must find nothing to update and leave the file
        // unchanged.
        out = new Host(name, dir).stop();
        assertFalse(out.contains("The config has been updated"), out);
        assertEquals(updated, Files.readString(config));
    }

    /**
     * Bukkit only, since menu sounds are printed only there.
     */
    @Test
    void emptySoundIsSilentOnBukkit() throws Exception {
        Path config = Host.config("bukkit", dir);
        Files.createDirectories(config.getParent());
        // Blanks both sound settings, Open_History and Switch_Sort, in a fresh copy of the bundled
        // config.
        Files.writeString(config, Files.readString(Path.of("src/main/resources/config.yml")).replaceAll("(Open_History|Switch_Sort): .*", "$1: ''"));
        Host host = new Host("bukkit", dir).send("op Steve");
        host.punish("BAN Alex Griefing");
        // Waits for the active view so the sort click has run before stop.
        host.send("Steve /punishments Alex", "click Steve 47").await("Show All");
        String out = host.stop();
        // An empty sound name plays nothing and throws nothing.
        assertFalse(out.contains("sound"), out);
        assertFalse(out.contains("Exception"), out);
    }

    /**
     * A full menu dump ends with its slot 53 line, so until(MENU_END) reads one whole menu.
     * Host.await compiles without DOTALL, so .* stays on that line.
     */
    static final String MENU_END = "\\n  53 .*\\n";

    /**
     * DOTALL lets .* in these patterns cross lines, and find searches anywhere in the text.
     */
    static void has(String out, String regex) {
        assertTrue(Pattern.compile(regex, Pattern.DOTALL).matcher(out).find(), "no \"" + regex + "\" in:\n" + out);
    }
}
