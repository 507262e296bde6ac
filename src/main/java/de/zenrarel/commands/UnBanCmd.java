/*
 * Deletes one table's row for a named player and tells the sender whether a row was there. The
 * table and the two message words come from the constructor, which lets unMute reuse all of this
 * for Mutes. Access is gated by CheckCmd.allowed with the unban permission.
 */
package de.zenrarel.commands;

import de.zenrarel.BanGUI.BanGUI;
import de.zenrarel.SQL.BanSQLHandler;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.plugin.Command;

/** Removes a player's ban, found by the name kept with it. */
public class UnBanCmd extends Command {

	/**
	 * This value is concatenated into SQL and is set only by the constructors.
	 */
	final String table;
	final String german;
	final String english;

	public UnBanCmd(String name) {
		this(name, "Bans", "gebannt", "banned");
	}

	UnBanCmd(String name, String table, String german, String english) {
		super(name);
		this.table = table;
		this.german = german;
		this.english = english;
	}

	@Override
	public void execute(CommandSender sender, String[] args) {
		if (!CheckCmd.allowed(this, sender, args, BanGUI.getUnbanperm())) {
			return;
		}
		// The row is matched by its stored Name. A database error also gives false, so it shows as
		// "was not".
		if (BanSQLHandler.delete(table, "Name", args[0])) {
			BanGUI.send(sender, "§e" + args[0] + " §7ist nicht mehr " + german + ".", "§e" + args[0] + " §7is no longer " + english + ".");
		} else {
			BanGUI.send(sender, "§e" + args[0] + " §7war nicht " + german + ".", "§e" + args[0] + " §7was not " + english + ".");
		}
	}
}
