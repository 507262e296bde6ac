/*
 * Keeps web interface accounts in the Accounts table, keyed by name. A login matches only when a
 * row holds both the name and the hex hash of the given password.
 */
package de.zenrarel.SQL;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.ResultSet;
import java.sql.SQLException;

/** Web interface accounts, kept with a SHA-256 hash of the password. */
public class HttpSQLHandler {

	public static void createPlayer(String name, String password) throws NoSuchAlgorithmException {
		// REPLACE means calling this again for a name overwrites its stored hash, which resets the
		// password.
		MySQL.update("REPLACE INTO Accounts (Name, Hash) VALUES (?, ?)", name, hash(password));
	}

	public static boolean checkPassword(String name, String password) throws NoSuchAlgorithmException, SQLException {
		try (ResultSet rs = MySQL.query("SELECT * FROM Accounts WHERE Name = ? AND Hash = ?", name, hash(password))) {
			return rs.next();
		}
	}

	static String hash(String password) throws NoSuchAlgorithmException {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
		// Signum 1 reads the digest as positive, and %064x pads leading zeros so the result is
		// always 64 characters, fitting CHAR(64).
		return String.format("%064x", new BigInteger(1, digest));
	}
}
