package de.zenrarel.SQL;

import java.sql.ResultSet;
import java.sql.SQLException;

/** Serves both tables, Bans and Mutes. */
public class BanSQLHandler {

	/** Replaces an earlier record of the same player. */
	public static void set(String table, String uuid, String name, String reason, String banner, long timeNext, int art) {
		// REPLACE relies on UUID being the primary key, so a player keeps at most one row per
		// table.
		MySQL.update("REPLACE INTO " + table + " (UUID, Name, Grund, Banner, Ende, Art) VALUES (?, ?, ?, ?, ?, ?)", uuid, name, reason, banner, timeNext, art);
	}

	/** Returns info filled from the record whose column has the value, or null. */
	public static <T extends BanInfo> T get(String table, String column, String value, T info) {
		// Only value is bound as a parameter; table and column go into the SQL text as they are
		// given.
		try (ResultSet rs = MySQL.query("SELECT * FROM " + table + " WHERE " + column + " = ?", value)) {
			// Only the first matching row is read. Name is not unique, so a name lookup can match
			// several rows.
			return info.read(rs) ? info : null;
		} catch (SQLException e) {
			e.printStackTrace();
			// An SQL error gives null, the same as finding no record.
			return null;
		}
	}

	/** Returns whether there was a record to delete. */
	public static boolean delete(String table, String column, String value) {
		// update returns 0 on error, so an error reads as "no record".
		return MySQL.update("DELETE FROM " + table + " WHERE " + column + " = ?", value) > 0;
	}

	public static void unban(String uuid) {
		delete("Bans", "UUID", uuid);
	}
}
