// Stand-in for a Bukkit server: loads the jars in plugins/ and plays players and the console from lines on standard input.
package standin.bukkit;

import java.io.*;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import java.util.jar.JarFile;
import java.util.logging.*;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Unlike a real server, time passes only with input: each standard-input line is handled, then 20
 * ticks run and changed menus print, so a 40-tick delay set while one line is handled ends during
 * the next line's ticks.
 */
public final class BukkitServer implements Server {
	private static final PrintStream OUT = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
	private static final Logger LOG = Bukkit.getLogger();

	private final PluginManager pluginManager = new PluginManager();
	private final Scheduler scheduler = new Scheduler();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final Map<String, OnlinePlayer> players = new LinkedHashMap<>();
	private final CommandSender console = new CommandSender() {
		@Override public String getName() { return "CONSOLE"; }
		@Override public void sendMessage(String message) { print("[console] " + message); }
		@Override public boolean hasPermission(String permission) { return true; }
	};

	static void print(String line) {
		synchronized (OUT) {
			OUT.println(line);
		}
	}

	public static void main(String[] args) throws IOException {
		System.setOut(OUT);
		Logger root = Logger.getLogger("");
		for (Handler h : root.getHandlers()) root.removeHandler(h);
		root.addHandler(new Handler() {
			private final SimpleFormatter formatter = new SimpleFormatter();

			// "<LEVEL> [<logger>] <message>", then the stack trace if there is one.
			@Override
			public void publish(LogRecord record) {
				if (!isLoggable(record)) return;
				StringWriter line = new StringWriter().append(record.getLevel().getName()).append(" [").append(record.getLoggerName())
						.append("] ").append(formatter.formatMessage(record));
				if (record.getThrown() != null) record.getThrown().printStackTrace(new PrintWriter(line.append('\n')));
				print(line.toString().stripTrailing());
			}

			@Override public void flush() { OUT.flush(); }
			@Override public void close() {}
		});
		BukkitServer server = new BukkitServer();
		Bukkit.setServer(server);
		server.run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
		System.exit(0);
	}

	private void run(BufferedReader in) throws IOException {
		// bStats is switched off by writing its config first, which a real server does not do.
		File bStats = new File("plugins/bStats/config.yml");
		if (!bStats.exists()) {
			bStats.getParentFile().mkdirs();
			Files.writeString(bStats.toPath(), "enabled: false\n");
		}
		loadPlugins(new File("plugins"));
		plugins.forEach(JavaPluginLoader::enable);
		scheduler.tick(20);
		for (String line; (line = in.readLine()) != null && !line.strip().equals("stop");) {
			handle(line.strip());
			scheduler.tick(20);
			players.values().forEach(OnlinePlayer::printMenu);
		}
		for (int i = plugins.size() - 1; i >= 0; i--) JavaPluginLoader.disable(plugins.get(i));
	}

	// Plug-ins come after those they depend or soft-depend on, and share one class loader.
	private void loadPlugins(File folder) throws IOException {
		folder.mkdirs();
		File[] jars = folder.listFiles(f -> f.isFile() && f.getName().endsWith(".jar"));
		Arrays.sort(jars);
		Map<String, PluginDescriptionFile> found = new LinkedHashMap<>();
		Map<PluginDescriptionFile, File> jarOf = new HashMap<>();
		for (File jar : jars) {
			try (JarFile jf = new JarFile(jar)) {
				PluginDescriptionFile d = new PluginDescriptionFile(jf.getInputStream(Objects.requireNonNull(jf.getEntry("plugin.yml"), "no plugin.yml")));
				if (found.putIfAbsent(d.getName(), d) != null) throw new IOException("another plug-in is named " + d.getName());
				jarOf.put(d, jar);
			} catch (Exception e) {
				LOG.log(Level.SEVERE, "Could not load " + jar, e);
			}
		}
		// Only depend and softdepend order the load; loadbefore is not read.
		List<PluginDescriptionFile> order = new ArrayList<>();
		while (order.size() < found.size()) {
			int before = order.size();
			for (PluginDescriptionFile d : found.values()) {
				List<String> needs = new ArrayList<>(d.getDepend());
				needs.addAll(d.getSoftDepend());
				if (!order.contains(d) && needs.stream().allMatch(n -> !found.containsKey(n) || order.contains(found.get(n)))) order.add(d);
			}
			if (order.size() == before) found.values().stream().filter(d -> !order.contains(d)).forEach(order::add); // a cycle
		}
		List<URL> urls = new ArrayList<>();
		for (PluginDescriptionFile d : order) urls.add(jarOf.get(d).toURI().toURL());
		// One class loader for all jars, where Bukkit gives each plug-in its own.
		ClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), BukkitServer.class.getClassLoader());
		for (PluginDescriptionFile d : order) {
			try {
				List<String> missing = d.getDepend().stream().filter(n -> pluginManager.getPlugin(n) == null).toList();
				if (!missing.isEmpty()) throw new IllegalStateException("missing dependencies " + missing);
				JavaPlugin plugin = JavaPluginLoader.create(d, jarOf.get(d), new File(folder, d.getName()), loader);
				plugin.getLogger().info("Loading " + d.getFullName());
				plugins.add(plugin);
				pluginManager.addPlugin(plugin);
			} catch (Throwable t) {
				LOG.log(Level.SEVERE, "Could not load " + d.getFullName(), t);
			}
		}
	}

	private OnlinePlayer player(String name) {
		// No join event is called: a player is online from the first line naming it, and names
		// differing only in case are one player.
		return players.computeIfAbsent(name.toLowerCase(Locale.ROOT), k -> new OnlinePlayer(this, name));
	}

	// One console line: op, perm, click, console, or "<player> <chat line or /command>".
	private void handle(String line) {
		if (line.isEmpty()) return;
		String[] words = line.split(" +");
		try {
			switch (words[0]) {
				case "op" -> player(words[1]).op = true;
				case "perm" -> player(words[1]).addPermission(words[2]);
				case "click" -> click(player(words[1]), Integer.parseInt(words[2]));
				case "console" -> dispatch(console, line.substring("console".length()).strip().replaceFirst("^/", ""));
				default -> {
					String[] chat = line.split(" ", 2);
					OnlinePlayer player = player(chat[0]);
					if (chat.length > 1) chat(player, chat[1]);
				}
			}
		} catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
			LOG.warning("Cannot read the line: " + line);
		}
	}

	private void chat(OnlinePlayer player, String text) {
		// Plain chat is printed with no AsyncPlayerChatEvent called.
		if (!text.startsWith("/")) {
			print("<" + player.getName() + "> " + text);
			return;
		}
		PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, text);
		pluginManager.callEvent(event);
		if (!event.isCancelled()) dispatch(player, event.getMessage().substring(1));
	}

	// A click nobody cancels picks the item up, out of its slot.
	private void click(OnlinePlayer player, int slot) {
		if (player.view == null) return;
		InventoryClickEvent event = new InventoryClickEvent(player.view, slot);
		pluginManager.callEvent(event);
		if (!event.isCancelled() && event.getClickedInventory() != null) event.getClickedInventory().setItem(slot, null);
	}

	// Runs "label arg..." (no slash) as a command of an enabled plug-in.
	boolean dispatch(CommandSender sender, String commandLine) {
		String[] parts = commandLine.split(" ");
		// No "plugin:label" form; the first enabled plug-in in load order with that name or alias
		// gets the command.
		PluginCommand command = plugins.stream().filter(JavaPlugin::isEnabled).map(p -> p.getCommand(parts[0]))
				.filter(Objects::nonNull).findFirst().orElse(null);
		if (command == null) {
			sender.sendMessage("Unknown command.");
			return false;
		}
		try {
			return command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
		} catch (Throwable t) {
			LOG.log(Level.SEVERE, "Unhandled exception executing '" + commandLine + "' in " + command.getPlugin().getName(), t);
			return false;
		}
	}

	@Override public String getName() { return "Bukkit stand-in"; }
	@Override public String getVersion() { return "1.0 (MC: 1.20.4)"; }
	@Override public boolean getOnlineMode() { return false; }
	@Override public Collection<? extends Player> getOnlinePlayers() { return Collections.unmodifiableCollection(players.values()); }
	@Override public PluginManager getPluginManager() { return pluginManager; }
	@Override public BukkitScheduler getScheduler() { return scheduler; }
	@Override public Inventory createInventory(InventoryHolder holder, int size) { return new Inventory(holder, size, "Chest"); }
	@Override public Inventory createInventory(InventoryHolder holder, int size, String title) { return new Inventory(holder, size, title); }

	// The online player of that name, or an offline one.
	@Override
	public OfflinePlayer getOfflinePlayer(String name) {
		OfflinePlayer online = players.get(name.toLowerCase(Locale.ROOT));
		return online != null ? online : () -> name;
	}
}
