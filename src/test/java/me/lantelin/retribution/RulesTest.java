/*
 * Checks the plug-in's limits on both hosts with the same console driver as JobsTest, sharing its
 * MENU_END and has. Players who are not ops get single permission nodes through "perm". Each test
 * then shows what that set of nodes allows: which entries and filters a viewer gets, when revoke
 * works, when Next Page appears and which commands refuse.
 */
package me.lantelin.retribution;

import static me.lantelin.retribution.JobsTest.MENU_END;
import static me.lantelin.retribution.JobsTest.has;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * The rules the jobs rest on: what a viewer may see, filter and revoke, page bounds, and the
 * permission and argument errors of the commands.
 */
class RulesTest {

    @TempDir
    Path dir;

    @ParameterizedTest
    @ValueSource(strings = {"bukkit", "bungeecord"})
    void viewerSeesAndFiltersOnlyPermittedTypes(String name) throws Exception {
        // Bob may open /punishments and see TEMP_MUTE, MUTE and NOTE, but not BAN.
        Host host = new Host(name, dir).send("perm Bob retribution.command.punishments", "perm Bob Retribution.Punishments.TEMP_MUTE",
                "perm Bob Retribution.Punishments.MUTE", "perm Bob Retribution.Punishments.NOTE");
        host.punish("BAN Alex Griefing");
        host.punish("TEMP_MUTE Alex 600 Loud");
        host.punish("NOTE Alex Watch");
        String all = host.send("Bob /punishments Alex").until(MENU_END);
        // The ban is hidden; the note and the temp mute fill slots 10 and 11, newest first.
        has(all, "\\n  10 WHITE_WOOL Note #\\d+ [^\\n]*\\n  11 LIME_WOOL Temporary Mute #\\d+ [^\\n]*\\n  17 ");
        assertFalse(all.contains("RED_WOOL"), all);
        // The filter skips types Bob can't see. Mute comes first and covers the temp mute, then
        // Note, then None.
        has(host.send("click Bob 51").until(MENU_END), "\\n  10 LIME_WOOL Temporary Mute #\\d+ [^\\n]*\\n  17 .*Filter: Mute\\n");
        has(host.send("click Bob 51").until(MENU_END), "\\n  10 WHITE_WOOL Note #\\d+ [^\\n]*\\n  17 .*Filter: Note\\n");
        // None brings back both entries, with the temp mute again in slot 11.
        has(host.send("click Bob 51").until(MENU_END), "\\n  11 LIME_WOOL .*Filter: None\\n");
        host.stop();
    }

    @ParameterizedTest
    @ValueSource(strings = {"bukkit", "bungeecord"})
    void revokeNeedsTheGeneralAndTheTypesPermission(String name) throws Exception {
        // Bob gets the per-type revoke node for MUTE only, and not yet the general
        // Retribution.Punishments.Revoke.
        Host host = new Host(name, dir).send("perm Bob retribution.command.punishments", "perm Bob Retribution.Punishments.BAN",
                "perm Bob Retribution.Punishments.MUTE", "perm Bob Retribution.Punishments.Revoke.MUTE");
        host.punish("BAN Alex Griefing");
        String mute = host.punish("MUTE Alex Loud");
        host.send("Bob /punishments Alex").until(MENU_END);
        String active = host.send("click Bob 47").until(MENU_END);
        // The revoke hint already shows on the mute, even though the general node is still
        // missing.
        has(active, "\\n  10 YELLOW_WOOL [^\\n]* \\| Click to revoke this punishment!\\n");
        // The ban, without its type's revoke node, ends at its expiry with no hint.
        has(active, "\\n  11 RED_WOOL [^\\n]* \\| Expiry: never\\n");
        // Clicking the mute without the general node, then the ban with it, both do nothing. Bob
        // /retribution is refused for lack of the help node, and that reply marks the end.
        String clicks = host.send("click Bob 10", "perm Bob Retribution.Punishments.Revoke", "click Bob 11", "Bob /retribution").until("\\[Bob] You do not have");
        assertFalse(clicks.contains("revoked") || clicks.contains("menu"), clicks);
        // With both nodes, the mute is revoked.
        host.send("click Bob 10").until("\\[Bob] You revoked the punishment " + mute + " from Alex!");
        host.stop();
    }

    @ParameterizedTest
    @ValueSource(strings = {"bukkit", "bungeecord"})
    void nextPageOnlyPastTheFreeSlots(String name) throws Exception {
        Host host = new Host(name, dir).send("op Steve");
        // Twenty-eight warnings fill exactly the free slots of one page.
        for (int i = 1; i <= 28; i++) {
            host.punish("WARNING Alex w" + i);
        }
        String full = host.send("Steve /punishments Alex").until(MENU_END);
        // w1 lands in 43 and slot 53 keeps its background pane, so no Next Page appears; the $
        // ties this to the end of the dump.
        has(full, "\\n  43 LIGHT_BLUE_WOOL Warning #\\d+ \\| Reason: w1 [^\\n]*\\n  44 .*\\n  53 BLACK_STAINED_GLASS_PANE  \\n$");
        host.punish("WARNING Alex w29");
        // A 29th warning pushes w1 off the first page, so w2 is now in 43 and Next Page appears.
        // Closing with 49 first makes the reopen print a fresh dump.
        has(host.send("click Steve 49", "Steve /punishments Alex").until(MENU_END), "\\n  43 LIGHT_BLUE_WOOL Warning #\\d+ \\| Reason: w2 .*\\n  53 ARROW Next Page\\n$");
        host.stop();
    }

    @ParameterizedTest
    @ValueSource(strings = {"bukkit", "bungeecord"})
    void commandsCheckPermissionsAndArguments(String name) throws Exception {
        // Bob has only the help node.
        Host host = new Host(name, dir).send("perm Bob retribution.command.help", "op Steve");
        host.punish("BAN Alex Griefing");
        String out = host.stop("Bob /retribution reload", "Bob /retribution delete 1", "Bob /retribution clear Alex", "Bob /punishments Alex",
                "Steve /retribution delete abc", "Steve /punishments Alex");
        // Reload, delete, clear and /punishments each refuse Bob once.
        assertEquals(4, out.split("\\[Bob] You do not have permission to do that!", -1).length - 1, out);
        // A non-numeric id gets the not-found reply, not help.
        assertTrue(out.contains("[Steve] That punishment could not be found!"), out);
        // The ban is still listed after Bob's refused delete and clear.
        assertTrue(out.contains("\n  10 RED_WOOL Ban #"), out);
    }
}
