package de.zenrarel.SQL;

import de.zenrarel.BanGUI.BanGUI;
import de.zenrarel.BanGUI.TimeManager;

import java.sql.ResultSet;
import java.sql.SQLException;

/** A ban as kept in MySQL; timeNext is its end in ms. */
public class BanInfo {

	public String name;
	public String reason;
	public String banner;
	public long timeNext;
	public int art;

	public static BanInfo getBanInfo(String uuid) {
		// Returns null when the Bans table has no row for this UUID.
		return BanSQLHandler.get("Bans", "UUID", uuid, new BanInfo());
	}

	/** Takes the next row of rs, if there is one. */
	public boolean read(ResultSet rs) throws SQLException {
		if (!rs.next()) {
			return false;
		}
		name = rs.getString("Name");
		reason = rs.getString("Grund");
		banner = rs.getString("Banner");
		timeNext = rs.getLong("Ende");
		art = rs.getInt("Art");
		return true;
	}

	/** Permanent, or the whole seconds left as ChatEvent counts them. */
	public String timeLeft() {
		if (art == BanGUI.PERMANENT) {
			return BanGUI.german ? "Permanent" : "permanently";
		}
		// Both values are cut to whole seconds before subtracting: an end of 10,999 ms at 9,001 ms
		// gives 10 - 9 = 1.
		return TimeManager.calc(timeNext / 1000 - System.currentTimeMillis() / 1000);
	}
}
