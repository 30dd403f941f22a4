// Stand-in for the maker's own server class MySQLDatabase, which no reachable registry serves:
// real JDBC through the MariaDB driver.
package org.bukkit;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

import org.bukkit.configuration.ConfigurationSection;

public class MySQLDatabase {
    public interface ResultSetConsumer {
        void accept(ResultSet resultSet) throws SQLException;
    }

    public final String table;
    private Connection connection;

    /** Connects to host, port, database, username and password of the section; table names the table. */
    public MySQLDatabase(ConfigurationSection section) {
        table = section.getString("table");
        try {
            connection = DriverManager.getConnection("jdbc:mariadb://" + section.getString("host") + ":" + section.getString("port")
                    + "/" + section.getString("database"), section.getString("username"), section.getString("password"));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public synchronized void command(String sql, Object... params) {
        try (PreparedStatement statement = prepare(sql, params)) {
            statement.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public synchronized void query(String sql, ResultSetConsumer consumer, Object... params) {
        try (PreparedStatement statement = prepare(sql, params); ResultSet resultSet = statement.executeQuery()) {
            consumer.accept(resultSet);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private PreparedStatement prepare(String sql, Object... params) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            statement.setObject(i + 1, params[i] instanceof UUID ? params[i].toString() : params[i]);
        }
        return statement;
    }

    public void close() {
        try {
            connection.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
