package de.zenrarel.commands;

/** Removes a player's mute, found by the name kept with it. */
public class unMute extends UnBanCmd {

	public unMute(String name) {
		// The same command on the Mutes table, still guarded by the unban permission.
		super(name, "Mutes", "gemutet", "muted");
	}
}
