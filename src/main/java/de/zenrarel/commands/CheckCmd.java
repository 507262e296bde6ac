/*
 * Implements a check command. After allowed confirms the permission and a single name, the name is
 * looked up in Bans and then in Mutes, and one line is sent for each: either not listed, or the
 * reason, issuer and time left. Records are matched by the stored Name and end times are not
 * compared, so an expired record still shows until JoinEvent deletes it at login. allowed is
 * shared with UnBanCmd, which passes its own permission.
 */
package de.zenrarel.commands;

import de.zenrarel.BanGUI.BanGUI;
import de.zenrarel.SQL.BanInfo;
import de.zenrarel.SQL.BanSQLHandler;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.plugin.Command;

/** Shows whether a player, online or not, is banned and whether muted. */
public class CheckCmd extends Command {

	public CheckCmd(String name) {
		super(name);
	}

	@Override
	public void execute(CommandSender sender, String[] args) {
		if (allowed(this, sender, args, BanGUI.getBanperm())) {
			// Indexing args[0] here relies on allowed having checked for exactly one argument.
			show(sender, args[0], "Bans", "gebannt", "banned");
			show(sender, args[0], "Mutes", "gemutet", "muted");
		}
	}

	void show(CommandSender sender, String name, String table, String german, String english) {
		// A fresh BanInfo is needed on each call because get fills and returns the object it is
		// given.
		BanInfo info = BanSQLHandler.get(table, "Name", name, new BanInfo());
		if (info == null) {
			BanGUI.send(sender, "§e" + name + " §7ist nicht " + german + ".", "§e" + name + " §7is not " + english + ".");
		} else {
			BanGUI.send(sender, "§e" + name + " §7ist " + german + ": §e" + info.reason + " §7von §e" + info.banner + "§7, " + info.timeLeft(),
					"§e" + name + " §7is " + english + ": §e" + info.reason + " §7by §e" + info.banner + "§7, " + info.timeLeft());
		}
	}

	/** The sender needs the permission and the command exactly one argument, a player's name. */
	static boolean allowed(Command command, CommandSender sender, String[] args, String permission) {
		// The permission is checked first, so a sender without it gets the authorization message
		// even when the arguments are wrong.
		if (!sender.hasPermission(permission)) {
			BanGUI.send(sender, "§cDu hast hierfür keine Berechtigung.", "§cYou have no authorization for this.");
			return false;
		}
		if (args.length != 1) {
			// For example, "check a b" from the console gets "/check <player>", built from the
			// command's registered name.
			BanGUI.send(sender, "§cNutze /" + command.getName() + " <Spieler>", "§c/" + command.getName() + " <player>");
			return false;
		}
		return true;
	}
}
