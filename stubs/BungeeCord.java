// Stand-in for the BungeeCord proxy, which no registry here serves: it loads the plug-in jars of the
// plugins folder given to it through BungeeCord's own PluginManager and plays players from standard
// input (see README.md). It is a host for tests and tries, not a proxy.

import java.io.*;
import java.lang.reflect.*;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.logging.Logger;

import net.md_5.bungee.api.*;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.*;
import net.md_5.bungee.api.connection.*;
import net.md_5.bungee.api.event.*;
import net.md_5.bungee.api.plugin.*;
import net.md_5.bungee.api.scheduler.TaskScheduler;

public class BungeeCord extends ProxyServer {

	final File plugins;
	final PluginManager pluginManager = new PluginManager(this);
	final Map<String, ProxiedPlayer> players = new HashMap<>();
	final CommandSender console = user("console", null);
	final Server server = (Server) Proxy.newProxyInstance(Server.class.getClassLoader(), new Class<?>[] {Server.class}, (o, m, a) -> null);

	BungeeCord(File plugins) {
		this.plugins = plugins;
	}

	public static void main(String[] args) throws IOException {
		BungeeCord proxy = new BungeeCord(new File(args[0]));
		ProxyServer.setInstance(proxy);
		proxy.pluginManager.detectPlugins(proxy.plugins);
		proxy.pluginManager.loadPlugins();
		proxy.pluginManager.enablePlugins();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null && !line.equals("end");) {
			proxy.handle(line);
		}
		proxy.pluginManager.getPlugins().forEach(Plugin::onDisable);
		System.exit(0);
	}

	void handle(String line) throws IOException {
		String[] w = line.split(" ");
		if (w[0].equals("join")) {
			ProxiedPlayer joining = user(w[1], new HashSet<>(Arrays.asList(w).subList(2, w.length)));
			LoginEvent login = pluginManager.callEvent(new LoginEvent((PendingConnection) joining, (r, t) -> {}));
			if (login.isCancelled()) {
				System.out.println("[" + w[1] + " refused] " + ChatColor.stripColor(login.getCancelReason()));
			} else {
				players.put(w[1], joining);
				pluginManager.callEvent(new PostLoginEvent(joining));
			}
		} else if (w[0].equals("quit")) {
			players.remove(w[1]);
		} else if (w[0].equals("gui")) {
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(data);
			for (String field : line.substring(w[0].length() + w[1].length() + 2).split("\\|")) {
				out.writeUTF(field);
			}
			pluginManager.callEvent(new PluginMessageEvent(server, players.get(w[1]), "BungeeCord", data.toByteArray()));
		} else if (w[0].endsWith(":")) {
			ProxiedPlayer p = players.get(w[0].substring(0, w[0].length() - 1));
			String text = line.substring(w[0].length() + 1);
			if (!pluginManager.callEvent(new ChatEvent(p, server, text)).isCancelled()) {
				if (text.startsWith("/")) {
					pluginManager.dispatchCommand(p, text.substring(1));
				} else {
					System.out.println("<" + p.getName() + "> " + text);
				}
			}
		} else {
			pluginManager.dispatchCommand(console, line);
		}
	}

	/** A player (both its pending and its proxied connection) or, with no permission set, the console. */
	ProxiedPlayer user(String name, Set<String> permissions) {
		UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		InvocationHandler handler = (o, m, a) -> {
			switch (m.getName()) {
				case "getName":
				case "toString":
					return name;
				case "getUniqueId":
					return uuid;
				case "hasPermission":
					return permissions == null || permissions.contains(a[0]);
				case "sendMessage":
					System.out.println("[" + name + "] " + text(a[0]));
					return null;
				case "disconnect":
					System.out.println("[" + name + " kicked] " + text(a[0]));
					players.remove(name);
					return null;
				case "hashCode":
					return name.hashCode();
				case "equals":
					return o == a[0];
			}
			return m.getReturnType() == boolean.class ? false : null;
		};
		return (ProxiedPlayer) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {ProxiedPlayer.class, PendingConnection.class}, handler);
	}

	static String text(Object message) {
		return ChatColor.stripColor(message instanceof BaseComponent[] ? BaseComponent.toLegacyText((BaseComponent[]) message) : String.valueOf(message));
	}

	public File getPluginsFolder() { return plugins; }
	public PluginManager getPluginManager() { return pluginManager; }
	public CommandSender getConsole() { return console; }
	public ProxiedPlayer getPlayer(String name) { return players.get(name); }
	/**
	 * This stub always returns null, unlike BungeeCord, which returns the collection of online
	 * players.
	 */
	public Collection<ProxiedPlayer> getPlayers() { return null; }
	public Logger getLogger() { return Logger.getLogger("BungeeCord"); }
	public ProxyConfig getConfig() { return (ProxyConfig) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {ProxyConfig.class}, (o, m, a) -> false); }
	public Collection<String> getDisabledCommands() { return Collections.emptyList(); }
	public String getTranslation(String name, Object... args) { return name; }
	public String getName() { return "BungeeCord"; }
	public String getVersion() { return "stand-in"; }
	/**
	 * This stub always returns null, while BungeeCord finds an online player by UUID.
	 */
	public ProxiedPlayer getPlayer(UUID uuid) { return null; }
	public Map<String, ServerInfo> getServers() { return null; }
	public ServerInfo getServerInfo(String name) { return null; }
	public ConfigurationAdapter getConfigurationAdapter() { return null; }
	public void setConfigurationAdapter(ConfigurationAdapter adapter) {}
	public ReconnectHandler getReconnectHandler() { return null; }
	public void setReconnectHandler(ReconnectHandler handler) {}
	/**
	 * Both stop methods do nothing here, whereas BungeeCord shuts the proxy down.
	 */
	public void stop() {}
	public void stop(String reason) {}
	public void registerChannel(String channel) {}
	public void unregisterChannel(String channel) {}
	public Collection<String> getChannels() { return null; }
	public String getGameVersion() { return null; }
	public int getProtocolVersion() { return 0; }
	public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) { return null; }
	public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) { return null; }
	public TaskScheduler getScheduler() { return null; }
	/**
	 * This stub returns a fixed 0, unlike BungeeCord, which counts the players online.
	 */
	public int getOnlineCount() { return 0; }
	/**
	 * These broadcast methods reach no player, unlike BungeeCord, which sends the message to every
	 * player online.
	 */
	public void broadcast(String message) {}
	public void broadcast(BaseComponent... message) {}
	public void broadcast(BaseComponent message) {}
	public Collection<ProxiedPlayer> matchPlayer(String match) { return null; }
	public Title createTitle() { return null; }
}
