package me.lantelin.retribution.global.enums;

/**
 * Retribution's own statements on AdvancedBan's tables; values are bound as parameters.
 */
public enum RetributionSQLQuery {

    DELETE_PUNISHMENT_HISTORY("DELETE FROM PunishmentHistory WHERE uuid = ?"),
    DELETE_PUNISHMENT_FROM_HISTORY("DELETE FROM PunishmentHistory WHERE id = ?");

    private final String sql;

    RetributionSQLQuery(String sql) {
        this.sql = sql;
    }

    @Override
    public String toString() {
        return sql;
    }
}
