// Stands in for AdvancedBan's DatabaseManager: an HSQLDB file database reached through HikariCP.
package me.leoko.advancedban.manager;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

import com.zaxxer.hikari.HikariDataSource;

import me.leoko.advancedban.utils.DynamicDataSource;
import me.leoko.advancedban.utils.SQLQuery;

public class DatabaseManager {

    private static final DatabaseManager INSTANCE = new DatabaseManager();
    private static String url;
    private static HikariDataSource dataSource;

    public static DatabaseManager get() {
        return INSTANCE;
    }

    /** Opens the database in the data folder, creates the tables if absent, and makes each commit durable at once. */
    public void setup(File dataFolder) {
        url = "jdbc:hsqldb:file:" + new File(dataFolder, "data/storage").getAbsolutePath();
        try {
            dataSource = new DynamicDataSource(false).generateDataSource();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        executeStatement(SQLQuery.CREATE_TABLE_PUNISHMENT_HISTORY);
        executeStatement(SQLQuery.CREATE_TABLE_PUNISHMENTS);
        executeStatement(SQLQuery.WRITE_AT_ONCE);
    }

    /** Shuts the database down cleanly and closes the pool. */
    public void shutdown() {
        if (dataSource == null) {
            return;
        }
        executeStatement(SQLQuery.SHUTDOWN);
        dataSource.close();
        dataSource = null;
    }

    /** The JDBC URL of the database, set by setup. */
    public String getUrl() {
        return url;
    }

    public boolean isUseMySQL() {
        return false;
    }

    public void executeStatement(SQLQuery sql, Object... params) {
        try (Connection connection = dataSource.getConnection();
             PreparedStatement statement = prepare(connection, sql, false, params)) {
            statement.execute();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs an INSERT and returns the generated id. */
    public int executeInsert(SQLQuery sql, Object... params) {
        try (Connection connection = dataSource.getConnection();
             PreparedStatement statement = prepare(connection, sql, true, params)) {
            statement.executeUpdate();
            try (ResultSet keys = statement.getGeneratedKeys()) {
                keys.next();
                return keys.getInt(1);
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs a query; the rows are copied so they stay readable after the connection closes. */
    public ResultSet executeResultStatement(SQLQuery sql, Object... params) {
        try (Connection connection = dataSource.getConnection();
             PreparedStatement statement = prepare(connection, sql, false, params);
             ResultSet rs = statement.executeQuery()) {
            CachedRowSet rows = RowSetProvider.newFactory().createCachedRowSet();
            rows.populate(rs);
            return rows;
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    private PreparedStatement prepare(Connection connection, SQLQuery sql, boolean keys, Object... params) throws SQLException {
        PreparedStatement statement = keys
                ? connection.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS)
                : connection.prepareStatement(sql.toString());
        for (int i = 0; i < params.length; i++) {
            statement.setObject(i + 1, params[i]);
        }
        return statement;
    }
}
