// Stand-in for a TeamSpeak 3 server's ServerQuery interface, for tests and tries of BanGUI's bot:
// java TeamSpeakQuery USER PASSWORD listens on 127.0.0.1:10011, takes login, use and clientupdate,
// answers anything else ok, and prints each command with the state that results.

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class TeamSpeakQuery {

	public static void main(String[] args) throws IOException {
		ServerSocket server = new ServerSocket(10011, 50, InetAddress.getByName("127.0.0.1"));
		System.out.println("ServerQuery stand-in on 127.0.0.1:10011");
		while (true) {
			try (Socket client = server.accept()) {
				serve(client, args[0], args[1]);
			}
		}
	}

	static void serve(Socket client, String user, String password) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
		PrintWriter out = new PrintWriter(client.getOutputStream(), true);
		out.print("TS3\n\rWelcome to the TeamSpeak 3 ServerQuery interface.\n\r");
		out.flush();
		String loggedIn = null, port = null, nickname = null;
		for (String line; (line = in.readLine()) != null;) {
			String[] words = line.split(" ");
			Map<String, String> params = new HashMap<>();
			for (int i = 0; i < words.length; i++) {
				words[i] = words[i].replace("\\s", " ");
				String[] pair = words[i].split("=", 2);
				params.put(pair[0], pair.length > 1 ? pair[1] : "");
			}
			// This stub answers every command other than a failed login with ok, even unknown
			// ones, unlike a real ServerQuery, which reports an error for a command it does not
			// know.
			String error = "id=0 msg=ok";
			if (line.startsWith("login ")) {
				boolean valid = words.length == 3 && words[1].equals(user) && words[2].equals(password);
				loggedIn = valid ? user : null;
				error = valid ? error : "id=520 msg=invalid\\sloginname\\sor\\spassword";
			} else if (line.startsWith("use ")) {
				port = params.get("port");
			} else if (line.startsWith("clientupdate ")) {
				nickname = params.getOrDefault("client_nickname", nickname);
			}
			System.out.println("> " + line);
			System.out.println("logged in as " + loggedIn + ", port " + port + ", nickname " + nickname);
			out.print("error " + error + "\n\r");
			out.flush();
		}
	}
}
