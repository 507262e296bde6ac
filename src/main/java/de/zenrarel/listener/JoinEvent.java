package de.zenrarel.listener;

import de.zenrarel.BanGUI.BanGUI;
import de.zenrarel.Channels.PluginMessageListener;
import de.zenrarel.SQL.BanInfo;
import de.zenrarel.SQL.BanSQLHandler;

import java.io.IOException;

import net.md_5.bungee.api.event.LoginEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public class JoinEvent implements Listener {

	/**
	 * Shared by all players and overwritten on every refused login.
	 */
	public static String TimeAngabe = "null";
	public static String grund = "null";
	public static String lastSecs = "null";

	@EventHandler
	public void onLogin(LoginEvent e) throws IOException {
		String uuid = e.getConnection().getUniqueId().toString();
		// Looked up by UUID, while the commands look players up by name.
		BanInfo ban = BanInfo.getBanInfo(uuid);
		if (ban == null) {
			return;
		}
		// A temporary ban that has run out is deleted and the player gets in.
		if (System.currentTimeMillis() > ban.timeNext) {
			// Permanent bans store Long.MAX_VALUE as their end, so only temporary bans reach this
			// point.
			BanSQLHandler.unban(uuid);
			return;
		}
		e.setCancelled(true);
		TimeAngabe = PluginMessageListener.timeAngabe(ban.art);
		grund = ban.reason;
		if (ban.art == BanGUI.PERMANENT) {
			e.setCancelReason(BanGUI.getPermaBan());
		} else {
			// Set only for temporary bans; for a permanent ban it keeps the value of an earlier
			// login.
			lastSecs = ban.timeLeft();
			e.setCancelReason(BanGUI.getbannedJoin());
		}
	}
}
