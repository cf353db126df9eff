// Stand-in for the BungeeCord proxy: loads plugins/ through the served PluginManager and plays players from standard input.
package net.md_5.bungee;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;

/**
 * Plays a proxy from standard input with no network: each line is a console command, a permission
 * change, a menu click or a player's chat, and players exist from their first mention. What a
 * backend server or connection would supply is absent: getServers is empty, getServerInfo gives
 * null, and the scheduler, broadcasts and channels throw.
 */
public class BungeeCord extends ProxyServer {

    /** Set by the Protocolize stand-in: a player's open menu as text (null when none). */
    public static Function<UUID, String> menuView;
    /** Set by the Protocolize stand-in: hands a click on a slot to the player's open menu. */
    public static BiConsumer<UUID, Integer> menuClick;

    private final Logger logger = Logger.getLogger("BungeeCord");
    private final PluginManager pluginManager = new PluginManager(this);
    private final Map<String, ProxiedPlayer> players = new LinkedHashMap<>();
    private final Map<String, Set<String>> permissions = new HashMap<>();
    private final Map<UUID, String> shownMenus = new HashMap<>();
    private final CommandSender console = sender(CommandSender.class, "CONSOLE", null, Set.of("*"), "console");
    /**
     * Every ProxyConfig getter gives false, zero, an empty list or map, or null, since no
     * config.yml is read.
     */
    private final ProxyConfig config = (ProxyConfig) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[]{ProxyConfig.class}, (self, m, a) -> defaultValue(m));

    public static BungeeCord getInstance() {
        return (BungeeCord) ProxyServer.getInstance();
    }

    public static void main(String[] args) throws IOException {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        Logger root = Logger.getLogger("");
        for (Handler handler : root.getHandlers()) {
            root.removeHandler(handler);
        }
        root.addHandler(new ConsoleHandler());

        // bStats is switched off by writing its config before plug-ins load, which the real proxy
        // does not do.
        File bStats = new File("plugins/bStats/config.yml");
        if (!bStats.exists()) {
            bStats.getParentFile().mkdirs();
            Files.writeString(bStats.toPath(), "enabled: false\n");
        }

        BungeeCord proxy = new BungeeCord();
        ProxyServer.setInstance(proxy);
        proxy.pluginManager.detectPlugins(new File("plugins"));
        proxy.pluginManager.loadPlugins();
        proxy.pluginManager.enablePlugins();

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.strip().equals("stop"); line = in.readLine()) {
            if (line.isBlank()) {
                continue;
            }
            try {
                proxy.handle(line.strip());
            } catch (Throwable t) {
                proxy.logger.log(Level.SEVERE, "Error handling console line: " + line, t);
            }
            proxy.printMenus();
        }
        proxy.stop();
    }

    private void handle(String line) {
        String[] words = line.split(" ", 2);
        String rest = words.length > 1 ? words[1] : "";
        String[] parts = rest.split(" ", 2);
        switch (words[0]) {
            case "op" -> permissions(player(rest)).add("*");
            case "perm" -> permissions(player(parts[0])).add(parts[1].toLowerCase(Locale.ROOT));
            case "click" -> {
                ProxiedPlayer player = player(parts[0]);
                if (menuClick != null) {
                    menuClick.accept(player.getUniqueId(), Integer.parseInt(parts[1].trim()));
                }
            }
            case "console" -> {
                if (!pluginManager.dispatchCommand(console, rest)) {
                    console.sendMessage("Unknown command.");
                }
            }
            default -> chat(player(words[0]), rest);
        }
    }

    private void chat(ProxiedPlayer player, String text) {
        // The receiver is null, where the real proxy passes the player's backend server
        // connection.
        ChatEvent event = pluginManager.callEvent(new ChatEvent(player, null, text));
        if (event.isCancelled()) {
            return;
        }
        String message = event.getMessage();
        if (!message.startsWith("/")) {
            System.out.println("<" + player.getName() + "> " + message);
        } else if (!pluginManager.dispatchCommand(player, message.substring(1))) {
            player.sendMessage("Unknown command.");
        }
    }

    /** Prints each player's open menu when its text differs from the one printed last for them. */
    private void printMenus() {
        if (menuView == null) {
            return;
        }
        for (ProxiedPlayer player : players.values()) {
            String menu = menuView.apply(player.getUniqueId());
            String shown = shownMenus.get(player.getUniqueId());
            if (Objects.equals(menu, shown)) {
                continue;
            }
            if (menu == null) {
                shownMenus.remove(player.getUniqueId());
                System.out.println("[" + player.getName() + "] menu closed");
            } else {
                shownMenus.put(player.getUniqueId(), menu);
                System.out.println("[" + player.getName() + "] " + menu);
            }
        }
    }

    /** The player of that name, online from the first mention on. */
    private ProxiedPlayer player(String name) {
        // No login events are called: a player is online from the first line naming it, names
        // differing only in case are one player, and the id is the offline-mode one.
        return players.computeIfAbsent(name.toLowerCase(Locale.ROOT), key -> {
            UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
            return sender(ProxiedPlayer.class, name, id, permissions.computeIfAbsent(key, k -> new HashSet<>()), name);
        });
    }

    private Set<String> permissions(ProxiedPlayer player) {
        return permissions.get(player.getName().toLowerCase(Locale.ROOT));
    }

    /** A command sender answering name, id, permissions (the node * grants all) and messages; anything else gets a default. */
    private static <T> T sender(Class<T> type, String name, UUID id, Set<String> permissions, String label) {
        return type.cast(Proxy.newProxyInstance(BungeeCord.class.getClassLoader(), new Class<?>[]{type}, (self, m, a) -> {
            switch (m.getName()) {
                case "getName", "getDisplayName", "toString":
                    return name;
                case "getUniqueId":
                    return id;
                case "hasPermission":
                    return permissions.contains("*") || permissions.contains(((String) a[0]).toLowerCase(Locale.ROOT));
                case "equals":
                    return self == a[0];
                case "hashCode":
                    return System.identityHashCode(self);
                case "sendMessage", "sendMessages":
                    Object message = a[a.length - 1];
                    if (message instanceof BaseComponent[] components) {
                        message = BaseComponent.toLegacyText(components);
                    } else if (message instanceof BaseComponent component) {
                        message = component.toLegacyText();
                    }
                    for (Object text : message instanceof String[] lines ? lines : new Object[]{message}) {
                        System.out.println("[" + label + "] " + text);
                    }
                    return null;
                // Other player methods, such as connect or getServer, do nothing and return
                // defaults.
                default:
                    return defaultValue(m);
            }
        }));
    }

    /** false, zero, empty or null, after the method's return type. */
    private static Object defaultValue(Method method) {
        Class<?> type = method.getReturnType();
        if (type == Collection.class || type == List.class) {
            return List.of();
        }
        if (type == Map.class) {
            return Map.of();
        }
        return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
    }

    @Override
    public void stop() {
        List<Plugin> plugins = new ArrayList<>(pluginManager.getPlugins());
        Collections.reverse(plugins);
        for (Plugin plugin : plugins) {
            try {
                plugin.onDisable();
            } catch (Throwable t) {
                logger.log(Level.SEVERE, "Error disabling " + plugin.getDescription().getName(), t);
            }
        }
        System.exit(0);
    }

    @Override
    public void stop(String reason) {
        stop();
    }

    @Override
    public String getName() {
        return "BungeeCord";
    }

    @Override
    public String getVersion() {
        return "1.21-R0.4-stub";
    }

    @Override
    public String getTranslation(String name, Object... args) {
        return name.equals("no_permission") ? "You do not have permission to use this command." : name;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public Collection<ProxiedPlayer> getPlayers() {
        return Collections.unmodifiableCollection(players.values());
    }

    @Override
    public ProxiedPlayer getPlayer(String name) {
        return players.get(name.toLowerCase(Locale.ROOT));
    }

    @Override
    public ProxiedPlayer getPlayer(UUID id) {
        return players.values().stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    @Override
    public Map<String, ServerInfo> getServers() {
        return Map.of();
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public CommandSender getConsole() {
        return console;
    }

    @Override
    public File getPluginsFolder() {
        return new File("plugins");
    }

    @Override
    public int getOnlineCount() {
        return players.size();
    }

    @Override
    public Collection<String> getDisabledCommands() {
        return List.of();
    }

    @Override
    public ProxyConfig getConfig() {
        return config;
    }

    @Override
    public ServerInfo getServerInfo(String name) {
        return null;
    }

    @Override
    public ConfigurationAdapter getConfigurationAdapter() {
        return null;
    }

    @Override
    public void setConfigurationAdapter(ConfigurationAdapter adapter) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ReconnectHandler getReconnectHandler() {
        return null;
    }

    @Override
    public void setReconnectHandler(ReconnectHandler handler) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void registerChannel(String channel) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unregisterChannel(String channel) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Collection<String> getChannels() {
        return List.of();
    }

    @Override
    public String getGameVersion() {
        return "1.21";
    }

    @Override
    public int getProtocolVersion() {
        return 0;
    }

    @Override
    public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) {
        throw new UnsupportedOperationException();
    }

    @Override
    public TaskScheduler getScheduler() {
        // Throws, unlike the proxy's scheduler, so a plug-in that schedules tasks fails here.
        throw new UnsupportedOperationException();
    }

    @Override
    public void broadcast(String message) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void broadcast(BaseComponent... message) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void broadcast(BaseComponent message) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Collection<ProxiedPlayer> matchPlayer(String partialName) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Title createTitle() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Unsafe unsafe() {
        throw new UnsupportedOperationException();
    }

    /** Prints log records as "LEVEL [logger] message", with stack traces. */
    private static class ConsoleHandler extends Handler {

        private final SimpleFormatter formatter = new SimpleFormatter();

        @Override
        public void publish(LogRecord record) {
            String name = record.getLoggerName();
            // Plug-in loggers are never registered with the LogManager and prefix "[Plugin] " themselves.
            boolean prefixed = name == null || LogManager.getLogManager().getLogger(name) == null;
            System.out.println(record.getLevel() + " " + (prefixed ? "" : "[" + name + "] ") + formatter.formatMessage(record));
            if (record.getThrown() != null) {
                record.getThrown().printStackTrace(System.out);
            }
        }

        @Override
        public void flush() {
            System.out.flush();
        }

        @Override
        public void close() {
        }
    }
}
