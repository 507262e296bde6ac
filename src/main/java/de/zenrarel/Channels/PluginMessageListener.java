/*
 * Turns a ban or mute request from a server-side GUI into a database record. The message is
 * decoded field by field. Then the receiving player's permission and the target's presence online
 * are checked before BanSQLHandler.set writes the Bans or Mutes row. A ban disconnects the target
 * and a mute only messages it, and the sender gets a confirmation whose German and English texts
 * both go to BanGUI.send.
 */
package de.zenrarel.Channels;

import de.zenrarel.BanGUI.BanGUI;
import de.zenrarel.SQL.BanSQLHandler;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PluginMessageEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

/**
 * A ban or a mute from the GUI on a game server, in the format that README.md gives.
 */
public class PluginMessageListener implements Listener {

	/**
	 * These are static and shared: each GUI ban or mute overwrites them, and both are set before
	 * the kick or mute text is fetched from BanGUI.
	 */
	public static String grund = "null";
	public static String TimeAngabe = "null";

	@EventHandler
	public void onPluginMessage(PluginMessageEvent e) throws IOException {
		if (!e.getTag().equals("BungeeCord") || !(e.getReceiver() instanceof ProxiedPlayer)) {
			return;
		}
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(e.getData()));
		String type, name, reason;
		long seconds;
		try {
			if (!in.readUTF().equals("BanGUI")) {
				return;
			}
			type = in.readUTF();
			name = in.readUTF();
			// The duration travels as text, and -1 means permanent; a value that is not a number
			// drops the whole message without a reply.
			seconds = Long.parseLong(in.readUTF());
			reason = in.readUTF();
		} catch (IOException | NumberFormatException ex) {
			return;
		}
		ProxiedPlayer p = (ProxiedPlayer) e.getReceiver();
		if (!p.hasPermission(BanGUI.getBanperm())) {
			BanGUI.send(p, "§cDu hast hierfür keine Berechtigung.", "§cYou have no authorization for this.");
			return;
		}
		ProxiedPlayer target = ProxyServer.getInstance().getPlayer(name);
		if (target == null) {
			BanGUI.send(p, "§e" + name + " §cist nicht online.", "§e" + name + " §cis not online.");
			return;
		}
		boolean ban = type.equals("BAN");
		if (!ban && !type.equals("MUTE")) {
			return;
		}
		int art = seconds == -1 ? BanGUI.PERMANENT : BanGUI.TEMPORARY;
		// For example, 5000 seconds at 1,000,000 ms gives 6,000,000 ms, while -1 gives
		// Long.MAX_VALUE, which JoinEvent's expiry test never passes.
		long timeNext = seconds == -1 ? Long.MAX_VALUE : System.currentTimeMillis() + seconds * 1000;
		BanSQLHandler.set(ban ? "Bans" : "Mutes", target.getUniqueId().toString(), target.getName(), reason, p.getName(), timeNext, art);
		grund = reason;
		if (ban) {
			TimeAngabe = timeAngabe(art);
			target.disconnect(BanGUI.getbanReason());
		} else {
			target.sendMessage(BanGUI.getmuteReason());
		}
		BanGUI.send(p, "Du hast §e" + name + " §7wegen §e" + reason + " §7" + (ban ? "gebannt." : "gemutet."),
				"You " + (ban ? "banned" : "muted") + " §e" + name + " §7for §e" + reason + "§7.");
	}

	/** Permanent or temporary, in the language, as ChatEvent writes it. */
	public static String timeAngabe(int art) {
		if (art == BanGUI.PERMANENT) {
			return BanGUI.german ? "§cPermanent§7" : "§cpermanently§7";
		}
		return BanGUI.german ? "§cTemporär§7" : "§ctemporary§7";
	}
}
