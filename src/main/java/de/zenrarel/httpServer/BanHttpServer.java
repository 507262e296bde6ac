/*
 * Starts a JDK HTTP server as soon as it is constructed and serves one page for every path. The
 * page lists the Bans and Mutes rows whose end is still ahead, as HTML tables. Each request first
 * passes BasicAuthenticator, which checks the credentials against Accounts through HttpSQLHandler.
 * A wrong password or a database error counts as refused, and the JDK authenticator answers that
 * with 401. The page is built whole in memory before the headers go out, so its exact length is
 * known.
 */
package de.zenrarel.httpServer;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import de.zenrarel.BanGUI.BanGUI;
import de.zenrarel.SQL.BanInfo;
import de.zenrarel.SQL.HttpSQLHandler;
import de.zenrarel.SQL.MySQL;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Web interface on port 8080: the current bans and mutes, behind HTTP Basic sign-in with an account
 * from /webinterface.
 */
public class BanHttpServer {

	public BanHttpServer() {
		try {
			// A backlog of 0 leaves the queue size to the system default. If binding the port
			// fails, the error is only printed and no server runs.
			HttpServer server = HttpServer.create(new InetSocketAddress(8080), 0);
			// Context "/" matches every request path, so the one page is served everywhere.
			server.createContext("/", this::page).setAuthenticator(new BasicAuthenticator("BanGUI") {
				@Override
				public boolean checkCredentials(String name, String password) {
					try {
						return HttpSQLHandler.checkPassword(name, password);
					} catch (Exception e) {
						e.printStackTrace();
						return false;
					}
				}
			});
			server.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	void page(HttpExchange exchange) throws IOException {
		StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + BanGUI.webinterfacename + "</title></head><body>");
		try {
			table(html, "Bans");
			table(html, "Mutes");
		} catch (SQLException e) {
			// The SQLException is wrapped because the handler may only throw IOException.
			throw new IOException(e);
		}
		byte[] body = html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
		// The second argument is the exact byte count, so the response is sent with a fixed
		// Content-Length.
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	void table(StringBuilder html, String table) throws SQLException {
		html.append("<h2>").append(table).append("</h2><table><tr><th>Name</th><th>")
			.append(BanGUI.german ? "Grund</th><th>Von</th><th>Dauer" : "Reason</th><th>By</th><th>Time left").append("</th></tr>");
		// The condition Ende > now leaves out expired temporary records, while permanent ones,
		// stored as Long.MAX_VALUE, are always listed.
		try (ResultSet rs = MySQL.query("SELECT * FROM " + table + " WHERE Ende > ?", System.currentTimeMillis())) {
			// One BanInfo is reused across all rows, since read overwrites every field for each
			// row.
			BanInfo info = new BanInfo();
			while (info.read(rs)) {
				html.append("<tr><td>").append(info.name).append("</td><td>").append(info.reason).append("</td><td>")
					.append(info.banner).append("</td><td>").append(info.timeLeft()).append("</td></tr>");
			}
		}
		html.append("</table>");
	}
}
