/*
 * Runs parameterised SQL from RetributionSQLQuery against the AdvancedBan database through a
 * Hikari connection pool that the constructor builds. The public methods all pass through one
 * synchronized executor, which binds the parameters in order. For queries it returns a detached
 * CachedRowSet; for other statements it returns null. SQL errors, and a missing pool, are logged,
 * and the caller then gets null.
 */
package me.lantelin.retribution.managers;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetFactory;
import javax.sql.rowset.RowSetProvider;

import me.leoko.advancedban.manager.DatabaseManager;
import me.leoko.advancedban.manager.PunishmentManager;
import me.leoko.advancedban.shaded.com.zaxxer.hikari.HikariDataSource;
import me.leoko.advancedban.utils.DynamicDataSource;
import me.leoko.advancedban.utils.Punishment;
import me.lantelin.retribution.bukkit.Retribution;
import me.lantelin.retribution.global.enums.RetributionSQLQuery;

public class DataManager {
    /**
     * Stays null if setupDataSource hits ClassNotFoundException, so every later statement fails
     * with a NullPointerException that is logged as a connection failure.
     */
    private HikariDataSource dataSource;
    /**
     * Created on the first query and reused after that.
     */
    private RowSetFactory factory;

    public DataManager() {
        this.setupDataSource();
    }

    public void clearPunishmentHistory(String uuid) {
        this.executeStatement(RetributionSQLQuery.DELETE_PUNISHMENT_HISTORY, uuid);
    }

    public void deletePunishmentFromHistory(Punishment punishment) {
        this.executeStatement(RetributionSQLQuery.DELETE_PUNISHMENT_FROM_HISTORY, punishment.getId());
        PunishmentManager.get().getLoadedPunishments(false).remove(punishment);
    }

    public void executeStatement(RetributionSQLQuery sql,  Object... parameters) {
        this.executeStatement(sql, false, parameters);
    }

    public ResultSet executeResultStatement(RetributionSQLQuery sql, Object... parameters) {
        return this.executeStatement(sql, true, parameters);
    }

    public void setupDataSource() {
        // Whether to use MySQL or the local database follows AdvancedBan's own setting.
        boolean useMySQL = new DatabaseManager().isUseMySQL();

        try {
            this.dataSource = new DynamicDataSource(useMySQL).generateDataSource();
        } catch (ClassNotFoundException ex) {
            Retribution.instance.getLogger().log(Level.SEVERE, "Failed to configure the data source...");
        }
    }

    /**
     * Synchronized, so only one statement runs at a time across threads. The count and order of
     * parameters must match the placeholders in the query text.
     */
    private synchronized ResultSet executeStatement(RetributionSQLQuery sql, boolean result, Object... parameters) {
        try (Connection connection = this.dataSource.getConnection()) {
            try (PreparedStatement statement = connection.prepareStatement(sql.toString())) {
                for (int i = 0; i < parameters.length; ++i) {
                    // JDBC indexes start at 1, so parameters[0] fills the first placeholder.
                    statement.setObject(i + 1, parameters[i]);
                }

                if (result) {
                    // The row set copies the whole result, so it can still be read after
                    // try-with-resources closes the statement and the connection.
                    CachedRowSet results = this.createCachedRowSet();
                    results.populate(statement.executeQuery());

                    return results;
                } else {
                    statement.execute();
                    return null;
                }
            }

        } catch (SQLException ex) {
            Retribution.instance.getLogger().log(Level.SEVERE, "Failed to execute a statement to your AdvancedBan database...");
        } catch (NullPointerException ex) {
            Retribution.instance.getLogger().log(Level.SEVERE, "Failed to connect to your AdvancedBan database...");
        }

        // Reached on any caught failure, so callers of executeResultStatement must handle null.
        return null;
    }

    private CachedRowSet createCachedRowSet() throws SQLException {
        if (this.factory == null) {
            this.factory = RowSetProvider.newFactory();
        }

        return this.factory.createCachedRowSet();
    }
}
