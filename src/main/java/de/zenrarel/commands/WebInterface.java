/*
 * Bungee proxy command that lets a player with the Banns.Admin permission create a web interface
 * account, passing the player's name and the single argument as password to
 * HttpSQLHandler.createPlayer. Replies to players are chosen between German and English by the
 * static BanGUI.german flag and start with BanGUI.getPrefix(); non-player senders get only a plain
 * refusal.
 */
package de.zenrarel.commands;

import de.zenrarel.BanGUI.BanGUI;
import de.zenrarel.SQL.HttpSQLHandler;

import java.security.NoSuchAlgorithmException;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class WebInterface extends Command {


    /**
     * The name is handed to the Bungee Command superclass, which uses it as the command label.
     */
    public WebInterface(String name) {
        super(name);
    }

    @Override
    public void execute(CommandSender sender, String[] args) {

        // The account is keyed on the player's name, so non-player senders go straight to the
        // final branch.
        if(sender instanceof ProxiedPlayer){

            ProxiedPlayer p = (ProxiedPlayer)sender;

            if(p.hasPermission("Banns.Admin")){

                // Exactly one argument is accepted; zero, or two or more (e.g. a password
                // containing a space), leads to the usage text instead.
                if(args.length == 1) {

                    //Create Account with Password (args[0]) on MySQL
                    try {
                        // A NoSuchAlgorithmException is only printed here; execution continues to
                        // the confirmation messages either way.
                        HttpSQLHandler.createPlayer(p.getName(), args[0]);
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }

                    if(BanGUI.german) {
                        p.sendMessage(BanGUI.getPrefix() + "§4Bitte beachte: Das ist eine PRE Version!");
                        p.sendMessage("");
                        p.sendMessage(BanGUI.getPrefix() + "Dein Webinterface Account wurde erfolgreich, mit dem Passwort §e" + args[0] + " §7erstellt.");
                        p.sendMessage(BanGUI.getPrefix() + "§4P.S.: Löschen kannst du ihn in der MySQL! :C");
                    }
                    else {
                        p.sendMessage(BanGUI.getPrefix() + "§4Please Note: This is a PRE version!");
                        p.sendMessage("");
                        p.sendMessage(BanGUI.getPrefix() + "Your account was successfull registered! Your password is §e" + args[0] + "§7.");
                        p.sendMessage(BanGUI.getPrefix() + "§4Note: You can delete the account only in your MySQL!");
                    }

                }

                else {

                    if(BanGUI.german) {
                        p.sendMessage(BanGUI.getPrefix() + "§4Bitte beachte: Das ist eine PRE Version!");
                        p.sendMessage("");
                        p.sendMessage(BanGUI.getPrefix() + "§cNutze /webinterface <Passwort>");
                    }
                    else {
                        p.sendMessage(BanGUI.getPrefix() + "§4Please Note: This is a PRE version!");
                        p.sendMessage("");
                        p.sendMessage(BanGUI.getPrefix() + "§c/webinterface <password>");
                    }
                }

            }

            else {

                if(BanGUI.german)
                    p.sendMessage(BanGUI.getPrefix() + "§cDu hast hierfür keine Berechtigung.");

                else
                    p.sendMessage(BanGUI.getPrefix() + "§cYou have no authorization for this.");

            }

        }

        else {
            sender.sendMessage("You are no player!");
        }

    }
}
