/*
 * Deletes a player's mute row by UUID and discards whether one existed.
 */
package de.zenrarel.SQL;

public class MuteSQLHandler {

	public static void unban(String uuid) {
		BanSQLHandler.delete("Mutes", "UUID", uuid);
	}
}
