/*
 * Runs RetributionSQLQuery statements against the AdvancedBan database through a connection pool
 * made when the instance is built. Each call borrows a connection, binds the given parameters in
 * order, and either executes the statement or copies the query's rows into a cached row set that
 * stays readable after the connection closes. SQL and null-pointer failures are printed and give a
 * null result.
 */
package me.lantelin.retribution.global.managers;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetFactory;
import javax.sql.rowset.RowSetProvider;

import me.leoko.advancedban.manager.DatabaseManager;
import me.leoko.advancedban.manager.PunishmentManager;
import me.leoko.advancedban.shaded.com.zaxxer.hikari.HikariDataSource;
import me.leoko.advancedban.utils.DynamicDataSource;
import me.leoko.advancedban.utils.Punishment;
import me.lantelin.retribution.global.enums.RetributionSQLQuery;

public class DataManager {

    private HikariDataSource dataSource;
    private RowSetFactory factory;

    public DataManager() {
        setupDataSource();
    }

    public void clearPunishmentHistory(String uuid) {
        executeStatement(RetributionSQLQuery.DELETE_PUNISHMENT_HISTORY, uuid);
    }

    /**
     * Deletes the row by punishment id, then also removes the object from AdvancedBan's loaded
     * punishments list.
     */
    public void deletePunishmentFromHistory(Punishment punishment) {
        executeStatement(RetributionSQLQuery.DELETE_PUNISHMENT_FROM_HISTORY, punishment.getId());
        PunishmentManager.get().getLoadedPunishments(false).remove(punishment);
    }

    public void executeStatement(RetributionSQLQuery sql, Object... parameters) {
        executeStatement(sql, false, parameters);
    }

    public ResultSet executeResultStatement(RetributionSQLQuery sql, Object... parameters) {
        return executeStatement(sql, true, parameters);
    }

    /**
     * The storage type follows AdvancedBan's MySQL setting; if the driver class is missing the
     * trace is printed and dataSource stays null, so later statements end in the
     * NullPointerException branch and return null.
     */
    public void setupDataSource() {

        DatabaseManager db = new DatabaseManager();
        boolean useMySQL = db.isUseMySQL();

        try {
            dataSource = new DynamicDataSource(useMySQL).generateDataSource();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized, so one instance runs one statement at a time. Parameters bind to placeholders
     * from 1 upward, e.g. two arguments fill the first and second. Returns null for non-query
     * calls.
     */
    private synchronized ResultSet executeStatement(RetributionSQLQuery sql, boolean result, Object... parameters) {
        try (Connection connection = dataSource.getConnection()) {
            try (PreparedStatement statement = connection.prepareStatement(sql.toString())) {
                for (int i = 0; i < parameters.length; i++) {
                    statement.setObject(i + 1, parameters[i]);
                }

                // The rows are copied into a CachedRowSet because the live ResultSet closes with
                // its statement at the end of this block.
                if (result) {
                    CachedRowSet set = createCachedRowSet();
                    set.populate(statement.executeQuery());
                    return set;
                }

                statement.execute();
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private CachedRowSet createCachedRowSet() throws SQLException {
        // The factory is made once per instance, on first use.
        if (factory == null) {
            factory = RowSetProvider.newFactory();
        }

        return factory.createCachedRowSet();
    }

}
