// Stands in for AdvancedBan's DynamicDataSource: a new HikariCP pool on the stand-in's HSQLDB database.
package me.leoko.advancedban.utils;

import org.hsqldb.jdbc.JDBCDataSource;

import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import me.leoko.advancedban.manager.DatabaseManager;

public class DynamicDataSource {

    /** The stand-in always uses its HSQLDB file database, whatever useMySQL says. */
    public DynamicDataSource(boolean useMySQL) {
    }

    /** A new small pool on every call. The driver is the one in this jar, not one found through DriverManager. */
    public HikariDataSource generateDataSource() throws ClassNotFoundException {
        JDBCDataSource source = new JDBCDataSource();
        source.setUrl(DatabaseManager.get().getUrl());
        source.setUser("SA");
        source.setPassword("");
        HikariConfig config = new HikariConfig();
        config.setDataSource(source);
        config.setMaximumPoolSize(2);
        config.setMinimumIdle(0);
        config.setIdleTimeout(10000);
        return new HikariDataSource(config);
    }
}
