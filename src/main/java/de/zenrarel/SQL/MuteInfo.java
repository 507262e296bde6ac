/*
 * Reads a player's mute by UUID from the Mutes table, reusing BanInfo's fields and row reading.
 */
package de.zenrarel.SQL;

public class MuteInfo extends BanInfo {

	public static MuteInfo getBanInfo(String uuid) {
		return BanSQLHandler.get("Mutes", "UUID", uuid, new MuteInfo());
	}
}
