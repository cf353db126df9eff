// Stands in for AdvancedBan's shared core: start-up, shut-down and the /punish command of both hosts.
package me.leoko.advancedban;

import java.io.File;
import java.util.Arrays;

import me.leoko.advancedban.manager.DatabaseManager;
import me.leoko.advancedban.manager.PunishmentManager;
import me.leoko.advancedban.manager.UUIDManager;
import me.leoko.advancedban.utils.Punishment;
import me.leoko.advancedban.utils.PunishmentType;

public final class Core {

    public static final String USAGE = "Usage: /punish <TYPE> <player> <reason...> (TEMP_ types: /punish <TYPE> <player> <seconds> <reason...>)";

    private Core() {
    }

    /** Opens (creating if absent) the database under the data folder and loads the active punishments. */
    public static void enable(File dataFolder) {
        dataFolder.mkdirs();
        DatabaseManager.get().setup(dataFolder);
        PunishmentManager.get().load();
    }

    public static void disable() {
        PunishmentManager.get().getLoadedPunishments(false).clear();
        DatabaseManager.get().shutdown();
    }

    /** Runs /punish with the given arguments and returns the line to send back to the sender. */
    public static String punish(String operator, String[] args) {
        PunishmentType type = args.length > 0 ? PunishmentType.parse(args[0]) : null;
        if (type == null) {
            return USAGE;
        }
        int reasonAt = type.isTemp() ? 3 : 2;
        if (args.length <= reasonAt) {
            return USAGE;
        }
        long start = System.currentTimeMillis();
        long end = -1;
        if (type.isTemp()) {
            try {
                long seconds = Long.parseLong(args[2]);
                if (seconds < 0) {
                    return USAGE;
                }
                end = start + seconds * 1000;
            } catch (NumberFormatException e) {
                return USAGE;
            }
        }
        String name = args[1];
        String reason = String.join(" ", Arrays.copyOfRange(args, reasonAt, args.length));
        Punishment punishment = PunishmentManager.get().add(name, UUIDManager.get().getUUID(name), reason, operator, type, start, end);
        return "Punished " + name + ": " + type.name() + " #" + punishment.getId();
    }
}
