/*
 * Checks each proxied chat line or command against the sender's stored mute record. An expired
 * mute, or a sender holding the ban permission, clears the record and lets the message through.
 * While the mute is active, plain chat and /msg are cancelled. The reason, remaining time and a
 * temporary label go into static fields before the muted-chat notice is sent.
 */
package de.zenrarel.listener;

import de.zenrarel.BanGUI.BanGUI;
import de.zenrarel.BanGUI.TimeManager;
import de.zenrarel.SQL.MuteInfo;
import de.zenrarel.SQL.MuteSQLHandler;

import java.io.IOException;

import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public class ChatEvent implements Listener {
	
	/**
	 * These static fields are shared by every player, and each blocked message overwrites them.
	 */
	public static String TimeAngabe = "null";
	public static String grund = "null";
	public static String lastSecs = "null";

	
	@EventHandler
	public void onChat(net.md_5.bungee.api.event.ChatEvent e) throws IOException {

		ProxiedPlayer p = (ProxiedPlayer) e.getSender();
		String msg = e.getMessage();
		// A null result means no mute record, so the message passes unchanged.
		MuteInfo muteInfo = MuteInfo.getBanInfo(p.getUniqueId().toString());
		
       
        if(muteInfo != null) {
			long unbannedtime = muteInfo.timeNext;
	        long now = System.currentTimeMillis();
	        if(now > unbannedtime || p.hasPermission(BanGUI.getBanperm())) {
	        	
	        	MuteSQLHandler.unban(p.getUniqueId().toString());
	        	if(BanGUI.german) {
	        		p.sendMessage(BanGUI.getPrefix() + "§7Du wurdest grade aus dem Chat entmuted.");
				}else {
					p.sendMessage(BanGUI.getPrefix() + "§7You got unmuted!");
				}
	        	// The unmuting message itself is not cancelled.
	        	return;
	        }
        
        
		// Block chat and private messages while muted; other commands pass
		if(msg.startsWith("/msg") || !msg.startsWith("/")) {
		
		e.setCancelled(true);
		
		grund = muteInfo.reason;
		// Remaining mute time in seconds
		// Both times are truncated to whole seconds first, e.g. timeNext 90500 ms and now 30200 ms
		// give 90 - 30 = 60.
		lastSecs = TimeManager.calc(unbannedtime / 1000 - now / 1000);
		
		if(BanGUI.german) {
			TimeAngabe = "§cTemporär§7";
		}else {
			TimeAngabe = "§ctemporary§7";
		}
		
		p.sendMessage(BanGUI.getMutedChat());
		p.sendMessage("");
		} 
       
        
        }
 
		}
		
	}
