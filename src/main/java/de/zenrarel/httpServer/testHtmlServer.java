/*
 * Standalone launcher: connects to a local MySQL database, creates the table, then starts
 * BanHttpServer.
 */
package de.zenrarel.httpServer;

import de.zenrarel.SQL.MySQL;

public class testHtmlServer {

    public static void main(String[] args){

        MySQL.connect("localhost", 3306, "test", "pwtest", "test");
        MySQL.createTable();

        new BanHttpServer();

    }

}
