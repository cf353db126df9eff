/*
 * Reads a player's punishments from AdvancedBan's database and turns each row into a Punishment,
 * keeping those that match an optional type filter and, in active mode, have not expired. Active
 * mode runs the current-punishments query, otherwise the history query.
 */
package me.lantelin.retribution.global.managers;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import me.leoko.advancedban.manager.DatabaseManager;
import me.leoko.advancedban.utils.Punishment;
import me.leoko.advancedban.utils.PunishmentType;
import me.leoko.advancedban.utils.SQLQuery;
import me.lantelin.retribution.bukkit.Retribution;

public class MethodManager {

    public List<Punishment> getPlayerHistory(String target, PunishmentType punishmentType, boolean active) {

        List<Punishment> ptList = new ArrayList<>();

        try (ResultSet rs = DatabaseManager.get().executeResultStatement(active ? SQLQuery.SELECT_USER_PUNISHMENTS : SQLQuery.SELECT_USER_PUNISHMENTS_HISTORY, target)) {
            while (rs.next()) {

                Punishment punishment = getPunishmentFromResultSet(rs);

                // The filter compares against the basic type, so a null filter keeps every type
                // and a set filter also keeps variants whose basic type matches.
                if (punishmentType != null && punishmentType != punishment.getType().getBasic()) continue;
                if (active && punishment.isExpired()) continue;

                ptList.add(punishment);


            }
        } catch (SQLException ex) {
            // On a database error the log is written and the punishments read so far are returned,
            // possibly none.
            Retribution.instance.getLogger().log(Level.SEVERE, "Failed to execute a statement to your AdvancedBan database...");
            ex.printStackTrace();
        }

        return ptList;
    }

    private Punishment getPunishmentFromResultSet(ResultSet rs) throws SQLException {
        // Columns are read by name; a stored type that is not an enum constant name makes valueOf
        // throw IllegalArgumentException.
        return new Punishment(rs.getString("name"),
                rs.getString("uuid"),
                rs.getString("reason"),
                rs.getString("operator"),
                PunishmentType.valueOf(rs.getString("punishmentType")),
                rs.getLong("start"),
                rs.getLong("end"),
                rs.getString("calculation"),
                rs.getInt("id"));
    }

}
