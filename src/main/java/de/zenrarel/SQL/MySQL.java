/*
 * Holds one static JDBC connection and runs all of the plug-in's SQL through it, so connect must
 * succeed before any update or query. Values are bound as statement parameters, but table and
 * column names are concatenated, since placeholders cannot stand for identifiers. update returns
 * the affected row count. query leaves its ResultSet open for the caller to close.
 */
package de.zenrarel.SQL;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class MySQL {

	static Connection con;

	public static void connect(String host, int port, String database, String user, String password) {
		try {
			con = DriverManager.getConnection("jdbc:mysql://" + host + ":" + port + "/" + database, user, password);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public static void close() {
		try {
			con.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/** Bans and mutes: one row per player, Ende is the end in ms. */
	public static void createTable() {
		for (String table : new String[] {"Bans", "Mutes"}) {
			update("CREATE TABLE IF NOT EXISTS " + table + " (UUID VARCHAR(36) PRIMARY KEY, Name VARCHAR(16), Grund TEXT, Banner VARCHAR(16), Ende BIGINT, Art INT)");
		}
		update("CREATE TABLE IF NOT EXISTS Accounts (Name VARCHAR(16) PRIMARY KEY, Hash CHAR(64))");
	}

	public static int update(String sql, Object... values) {
		try (PreparedStatement st = prepare(sql, values)) {
			return st.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
			// A failure returns 0, the same as an update that touched no row, so
			// BanSQLHandler.delete reports false in both cases.
			return 0;
		}
	}

	/** Closing the result closes its statement too. */
	public static ResultSet query(String sql, Object... values) throws SQLException {
		PreparedStatement st = prepare(sql, values);
		st.closeOnCompletion();
		return st.executeQuery();
	}

	static PreparedStatement prepare(String sql, Object... values) throws SQLException {
		PreparedStatement st = con.prepareStatement(sql);
		for (int i = 0; i < values.length; i++) {
			// JDBC parameters count from 1, so values[0] fills the first question mark.
			st.setObject(i + 1, values[i]);
		}
		return st;
	}
}
