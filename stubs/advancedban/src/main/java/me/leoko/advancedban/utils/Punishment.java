// Stands in for AdvancedBan's Punishment: one punishment row.
package me.leoko.advancedban.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

import me.leoko.advancedban.manager.DatabaseManager;
import me.leoko.advancedban.manager.PunishmentManager;

public class Punishment {

    private final String name;
    private final String uuid;
    private final String reason;
    private final String operator;
    private final PunishmentType type;
    private final long start;
    private final long end;
    private final String calculation;
    private final int id;

    public Punishment(String name, String uuid, String reason, String operator, PunishmentType type,
                      long start, long end, String calculation, int id) {
        this.name = name;
        this.uuid = uuid;
        this.reason = reason;
        this.operator = operator;
        this.type = type;
        this.start = start;
        this.end = end;
        this.calculation = calculation;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getReason() {
        return reason;
    }

    public String getOperator() {
        return operator;
    }

    public PunishmentType getType() {
        return type;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public int getId() {
        return id;
    }

    public boolean isExpired() {
        return end != -1 && end <= System.currentTimeMillis();
    }

    /** "permanent", "expired", or the time left (from start, or from now) as e.g. "1d 2h 3m 4s". */
    public String getDuration(boolean fromStart) {
        if (end == -1) {
            return "permanent";
        }
        long millis = end - (fromStart ? start : System.currentTimeMillis());
        if (millis <= 0) {
            return "expired";
        }
        long seconds = (millis + 999) / 1000;
        long[] values = {seconds / 86400, seconds / 3600 % 24, seconds / 60 % 60, seconds % 60};
        String[] units = {"d", "h", "m", "s"};
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (text.length() > 0 || values[i] > 0) {
                text.append(text.length() > 0 ? " " : "").append(values[i]).append(units[i]);
            }
        }
        return text.toString();
    }

    /** The time as dd.MM.yyyy HH:mm, or "never" for -1. */
    public String getDate(long millis) {
        return millis == -1 ? "never" : new SimpleDateFormat("dd.MM.yyyy HH:mm").format(new Date(millis));
    }

    /** Revokes: removes it from the active table (it stays in the history) and from the loaded list. */
    public void delete(String who, boolean massClear, boolean removeCache) {
        DatabaseManager.get().executeStatement(SQLQuery.DELETE_PUNISHMENT, id);
        PunishmentManager.get().getLoadedPunishments(false).remove(this);
    }

    /** Equal by id, so a copy read again from the database finds its loaded twin. */
    @Override
    public boolean equals(Object other) {
        return other instanceof Punishment && ((Punishment) other).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
