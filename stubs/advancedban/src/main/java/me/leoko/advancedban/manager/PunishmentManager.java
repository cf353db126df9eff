// Stands in for AdvancedBan's PunishmentManager: looks punishments up and keeps the active ones loaded.
package me.leoko.advancedban.manager;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.leoko.advancedban.utils.Punishment;
import me.leoko.advancedban.utils.PunishmentType;
import me.leoko.advancedban.utils.SQLQuery;

public class PunishmentManager {

    private static final PunishmentManager INSTANCE = new PunishmentManager();
    private static final List<Punishment> LOADED = Collections.synchronizedList(new ArrayList<>());

    public static PunishmentManager get() {
        return INSTANCE;
    }

    /** Fills the loaded list with the rows of the active table. */
    public void load() {
        LOADED.clear();
        LOADED.addAll(read(SQLQuery.SELECT_ALL_PUNISHMENTS));
    }

    /** Records a punishment in the history and, unless it is a kick, in the active table under the same id. */
    public Punishment add(String name, String uuid, String reason, String operator, PunishmentType type, long start, long end) {
        int id = DatabaseManager.get().executeInsert(SQLQuery.INSERT_PUNISHMENT_HISTORY,
                name, uuid, reason, operator, type.name(), start, end, null);
        Punishment punishment = new Punishment(name, uuid, reason, operator, type, start, end, null, id);
        if (type != PunishmentType.KICK) {
            DatabaseManager.get().executeStatement(SQLQuery.INSERT_PUNISHMENT,
                    id, name, uuid, reason, operator, type.name(), start, end, null);
            LOADED.add(punishment);
        }
        return punishment;
    }

    /** Type null keeps all; otherwise the ones whose basic type is type. Current: active, unexpired only. */
    public List<Punishment> getPunishments(String uuid, PunishmentType type, boolean current) {
        List<Punishment> found = read(current ? SQLQuery.SELECT_USER_PUNISHMENTS : SQLQuery.SELECT_USER_PUNISHMENTS_HISTORY, uuid);
        found.removeIf(p -> (type != null && p.getType().getBasic() != type) || (current && p.isExpired()));
        return found;
    }

    /** The punishment with the id from the active table, else from the history, else null. */
    public Punishment getPunishment(int id) {
        List<Punishment> found = read(SQLQuery.SELECT_PUNISHMENT, id);
        if (found.isEmpty()) {
            found = read(SQLQuery.SELECT_PUNISHMENT_HISTORY, id);
        }
        return found.isEmpty() ? null : found.get(0);
    }

    /** The active punishments held in memory; a live, mutable list. */
    public List<Punishment> getLoadedPunishments(boolean checkExpired) {
        if (checkExpired) {
            LOADED.removeIf(Punishment::isExpired);
        }
        return LOADED;
    }

    private List<Punishment> read(SQLQuery sql, Object... params) {
        List<Punishment> found = new ArrayList<>();
        try (ResultSet rs = DatabaseManager.get().executeResultStatement(sql, params)) {
            while (rs.next()) {
                found.add(new Punishment(rs.getString("name"), rs.getString("uuid"), rs.getString("reason"),
                        rs.getString("operator"), PunishmentType.valueOf(rs.getString("punishmentType")),
                        rs.getLong("start"), rs.getLong("end"), rs.getString("calculation"), rs.getInt("id")));
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }
}
