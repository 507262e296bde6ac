/*
 * Entry point of a BungeeCord proxy plugin. onEnable creates a default config.yml on first start,
 * loads it into static fields, connects the database, and can start an HTTP server and a TeamSpeak
 * query login before it registers listeners and commands. The static fields are shared state that
 * other classes read through the getters, and they hold values only after onEnable has run. The
 * message getters reread config.yml on every call and fill placeholders from static fields of
 * ChatEvent, JoinEvent and PluginMessageListener, so those fields must be set before a getter is
 * called.
 */
package de.zenrarel.BanGUI;

import com.github.theholywaffle.teamspeak3.TS3Api;
import com.github.theholywaffle.teamspeak3.TS3Config;
import com.github.theholywaffle.teamspeak3.TS3Query;

import de.zenrarel.Channels.PluginMessageListener;
import de.zenrarel.SQL.MySQL;
import de.zenrarel.commands.CheckCmd;
import de.zenrarel.commands.UnBanCmd;
import de.zenrarel.commands.WebInterface;
import de.zenrarel.commands.unMute;
import de.zenrarel.httpServer.BanHttpServer;
import de.zenrarel.listener.ChatEvent;
import de.zenrarel.listener.JoinEvent;

import java.io.File;
import java.io.IOException;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class BanGUI extends Plugin implements Listener {
	
	/**
	 * Assigned only after the config block in onEnable, so getInstance returns null until onEnable
	 * reaches that point.
	 */
	static BanGUI instance;
	
	static String prefix;
	
	public static int today;

	public static String FilePath;
	
	static String host;

	static Integer port;

	static String database;

	static String user;

	static String password;
	
	public static boolean german;
	
	static String servername;
	
	static String banperm;
	
	static String unbanperm;
	
	static boolean teamSpeakBot;

	static String name;

	static String server;

	static int tsport;

	static String tsuser;

	static String tspassword;
	
	static boolean webinterface;
	
	public static String webinterfacename;
	
	/**
	 * PERMANENT and TEMPORARY are mutable static ints, 1 and 0, not final constants, so any class
	 * that reassigns one changes it for every reader.
	 */
	public static int PERMANENT = 1;
	
	public static int TEMPORARY = 0;
	
    /**
     * The TeamSpeak query and API are built from this config when the class loads, before onEnable
     * has read any host. onEnable later sets the host on this same object before it calls connect.
     */
    public static final TS3Config config = new TS3Config();
    public static final TS3Query query;
    public static final TS3Api api; 
    static {
    	query = new TS3Query(config);
    	api = query.getApi();
    }
	
	@Override
	public void onEnable() {
		FilePath = this.getDataFolder().getPath();
		// An IOException anywhere in this block is only printed. The fields it would have set keep
		// their defaults of null, false or zero, and onEnable still goes on to register the
		// channel, listeners and commands.
		try {
		
			if (!this.getDataFolder().exists()) {
				this.getDataFolder().mkdir();
			}
			File file = new File(this.getDataFolder().getPath(), "config.yml");
			// Defaults are written only when the file is missing, so an existing file is never
			// extended with new keys.
			if (!file.exists()) {
				file.createNewFile();
				// This local YAML config shadows the static TS3Config field, but only inside this
				// if block.
				Configuration config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
				
				config.set("prefix", "&cBanGUI &8>> &7");
				config.set("servername", "&bBanGUI");
				
				config.set("permission.ban", "bangui.ban");
				config.set("permission.unban", "bangui.unban");
				
				config.set("webinterface.active", false);
				config.set("webinterface.servername", "Banns WebInterface");

				config.set("language.german", false);
				config.set("messages.BanReason", "%servername%\n\n&7You got %timeperm% banned!\nReason: &e%reason%\nYou can apply for an unban in our TeamSpeak.");
				config.set("messages.MuteReason", "%prefix%&7Your got muted for &c%reason%\n%prefix%You can apply for an unban in our TeamSpeak");
				config.set("messages.permaban", "%servername%\n\n&7You got %timeperm% banned! \nReason: &e%reason%\n\n&7You can apply for an unban in our TeamSpeak");
				config.set("messages.BannedJoin", "%servername%\n\n&7Your got %timeperm% banned.\n&7Reason: &e%reason%\n&7Remaining time: &e%remtime%\n\n&7You can apply for an unban in our TeamSpeak.");
				config.set("messages.MutedChat", "%prefix%Your got muted!\n%prefix%Reason: &e%reason%\n%prefix%Remaining time: &e%remtime%\n%prefix%You can apply for an unban in our TeamSpeak.");
				
				config.set("teamspeak.active", false);
				config.set("teamspeak.name", "BanGUI >> Ts-Bot");
				config.set("teamspeak.server", "127.0.0.1");
				config.set("teamspeak.port", 1337);
				config.set("teamspeak.user", "querry-username");
				config.set("teamspeak.password", "querry-password");
				
				config.set("sql.host", "localhost");
				config.set("sql.port", 3306);
				config.set("sql.database", "BannBase");
				config.set("sql.user", "dbuser");
				config.set("sql.password", "YourSweetPassword");
				
				ConfigurationProvider.getProvider(YamlConfiguration.class).save(config, file);
			}
			Configuration config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
			
			// Codes written with & in the YAML become chat color codes here. prefix and servername
			// are read only in onEnable, so edits to the file reach these fields only when
			// onEnable runs again.
			prefix = ChatColor.translateAlternateColorCodes('&', config.getString("prefix"));
			
			servername = ChatColor.translateAlternateColorCodes('&', config.getString("servername"));
			banperm = config.getString("permission.ban");
			unbanperm = config.getString("permission.unban");
			
			webinterface = config.getBoolean("webinterface.active");
			webinterfacename = config.getString("webinterface.servername");
			
			german = config.getBoolean("language.german");
			
			teamSpeakBot = config.getBoolean("teamspeak.active");
			
			name = config.getString("teamspeak.name");
			server = config.getString("teamspeak.server");
			tsport = config.getInt("teamspeak.port");
			tsuser = config.getString("teamspeak.user");
			tspassword = config.getString("teamspeak.password");
			
			host = config.getString("sql.host");

			port = config.getInt("sql.port");

			database = config.getString("sql.database");

			user = config.getString("sql.user");

			password = config.getString("sql.password");
			
			// The database is connected and its table created before any listener or command that
			// could use it is registered below.
			MySQL.connect(host, port, database, user, password);
			MySQL.createTable();
			
			if(webinterface == true) {
				new BanHttpServer();
			}
		}catch (IOException ex) {
			ex.printStackTrace();
		}
		
		instance = this;
		System.out.println("BanGUI >> BungeeCord Addon was started!");
		
		// Registers the BungeeCord messaging channel with the proxy before the
		// PluginMessageListener is added.
		this.getProxy().registerChannel("BungeeCord");
		
		today = 5;
		
		// Outside the try block, config again names the static TS3Config. Login, virtual server
		// selection by port and nickname must follow connect in this order. None of these calls is
		// inside the try, so a failure here leaves onEnable before any listener or command is
		// registered.
		if(teamSpeakBot == true) {
	        config.setHost(server);
	        query.connect();
	        api.login(tsuser, tspassword);
	        api.selectVirtualServerByPort(tsport);
	        api.setNickname(name);
	        System.out.println("BanGUI >> TeamSpeak Bot is connected");
		}

		
		ProxyServer.getInstance().getPluginManager().registerListener(this, new PluginMessageListener());
		ProxyServer.getInstance().getPluginManager().registerListener(this, new JoinEvent());
		ProxyServer.getInstance().getPluginManager().registerListener(this, new ChatEvent());
		ProxyServer.getInstance().getPluginManager().registerCommand(this, new CheckCmd("check"));
		ProxyServer.getInstance().getPluginManager().registerCommand(this, new UnBanCmd("unban"));
		ProxyServer.getInstance().getPluginManager().registerCommand(this, new unMute("unmute"));
		ProxyServer.getInstance().getPluginManager().registerCommand(this, new WebInterface("webinterface"));
		
	}
	
	@Override
	public void onDisable() {
		System.out.println("BanGUI >> BungeeCord Addon was stoped!");
		// Closes the connection opened in onEnable.
		MySQL.close();
		
	}
	
	public static BanGUI getInstance() {
		return instance;
	}
	
	public static String getPrefix()  {
		return prefix;
	}
	
	/**
	 * Sends the German or the English text, by BanGUI.german, after the prefix.
	 */
	public static void send(CommandSender sender, String germanText, String englishText) {
		sender.sendMessage(prefix + (german ? germanText : englishText));
	}
	
	public static String getServername() {
		return servername;
	}
	
	public static String getBanperm() {
		return banperm;
	}

	public static String getUnbanperm() {
		return unbanperm;
	}
	
	/**
	 * Rereads config.yml from FilePath on each call and fills %prefix%, %reason% and %remtime%
	 * from prefix and ChatEvent's static fields. It then turns any § into &, so both forms become
	 * color codes in the last step. String.replace throws NullPointerException for a null
	 * replacement, so ChatEvent.grund and lastSecs must be set first.
	 */
	public static String getMutedChat() throws IOException {
		File file = new File(FilePath,"config.yml");
		Configuration config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
		String getfromconfig = config.getString("messages.MutedChat").replace("%prefix%", prefix).replace("%reason%", ChatEvent.grund).replace("%remtime%", ChatEvent.lastSecs).replace("§", "&");
		return ChatColor.translateAlternateColorCodes('&', getfromconfig);
	}
	
	/**
	 * Same steps as getMutedChat, but it uses servername and JoinEvent's static fields, with
	 * TimeAngabe filling %timeperm%.
	 */
	public static String getbannedJoin() throws IOException {
		File file = new File(FilePath,"config.yml");
		Configuration config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
		String getfromconfig = config.getString("messages.BannedJoin").replace("%servername%", getServername()).replace("%timeperm%", JoinEvent.TimeAngabe).replace("%reason%", JoinEvent.grund).replace("%remtime%", JoinEvent.lastSecs).replace("§", "&");
		return ChatColor.translateAlternateColorCodes('&', getfromconfig);
	}
	
	/**
	 * Works like getbannedJoin but does not replace %remtime%, so that placeholder stays as
	 * literal text if it appears in messages.permaban.
	 */
	public static String getPermaBan() throws IOException {
		File file = new File(FilePath,"config.yml");
		Configuration config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
		String getfromconfig = config.getString("messages.permaban").replace("%servername%", getServername()).replace("%timeperm%", JoinEvent.TimeAngabe).replace("%reason%", JoinEvent.grund).replace("§", "&");
		return ChatColor.translateAlternateColorCodes('&', getfromconfig);
	}
	
	/**
	 * Takes %reason% from PluginMessageListener.grund and, unlike the ban messages, fills the
	 * prefix rather than the servername.
	 */
	public static String getmuteReason() throws IOException {
		File file = new File(FilePath,"config.yml");
		Configuration config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
		String getfromconfig = config.getString("messages.MuteReason").replace("%prefix%", prefix).replace("%reason%", PluginMessageListener.grund).replace("§", "&");
		return ChatColor.translateAlternateColorCodes('&', getfromconfig);
	}
	
	/**
	 * Fills %timeperm% and %reason% from PluginMessageListener's fields rather than JoinEvent's.
	 */
	public static String getbanReason() throws IOException {
		File file = new File(FilePath,"config.yml");
		Configuration config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
		String getfromconfig = config.getString("messages.BanReason").replace("%servername%", getServername()).replace("%timeperm%", PluginMessageListener.TimeAngabe).replace("%reason%", PluginMessageListener.grund).replace("§", "&");
		return ChatColor.translateAlternateColorCodes('&', getfromconfig);
	}
}
