// Stand-in for a Bukkit game server: it does the host's part and no more, so that a plug-in can be
// loaded and played from a console. See the README for the lines it reads.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * Loads one plug-in from its jar or class folder by its plugin.yml, with the data folder
 * plugins/NAME under the server's folder, and enables it. Every world name counts as a loaded
 * world, and players join in offline mode, so a name keeps its UUID.
 */
public class StandInServer implements Server {

    private final PrintStream out;
    private final Logger logger = Logger.getAnonymousLogger();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, OnlinePlayer> players = new LinkedHashMap<>();
    private final Map<String, World> worlds = new HashMap<>();
    private final ConsoleCommandSender console = new Console();
    private final Map<?, ?> permissions;
    private final JavaPlugin plugin;

    public StandInServer(File pluginFile, File folder, PrintStream out) throws Exception {
        this.out = out;
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord logRecord) {
                out.println("[" + logRecord.getLevel() + "] " + logRecord.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        Bukkit.setServer(this);

        URLClassLoader loader = new URLClassLoader(new URL[] {pluginFile.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        permissions = (Map<?, ?>) description.getOrDefault("permissions", Map.of());
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(folder, "plugins/" + description.get("name")), description);
        plugin.onEnable();
    }

    /**
     * java -jar bukkit-standin-1.0.jar PLUGIN_JAR_OR_CLASS_FOLDER, then console lines on standard
     * input.
     */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File(args[0]), new File("."), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && server.handle(line)) {
            // Each line is played by handle.
        }
        server.stop();
    }

    /**
     * Plays one console line and returns false once it is "stop". What a line throws is printed,
     * and the server goes on.
     */
    public boolean handle(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "stop" -> {
                    return false;
                }
                case "" -> {
                    // A blank line does nothing.
                }
                case "join" -> players.put(words[1].toLowerCase(), new OnlinePlayer(words[1]));
                case "quit" -> players.remove(words[1].toLowerCase());
                case "move" -> player(words[1]).location = new Location(getWorld(words[2]),
                        Double.parseDouble(words[3]), Double.parseDouble(words[4]), Double.parseDouble(words[5]));
                case "kill" -> {
                    OnlinePlayer victim = player(words[2]);
                    victim.killer = player(words[1]);
                    pluginManager.callEvent(new PlayerDeathEvent(victim));
                }
                case "wait" -> scheduler.advance(Long.parseLong(words[1]));
                case "tab" -> tab(player(words[1]), line.substring(line.indexOf('/') + 1));
                default -> {
                    String text = line.trim().substring(words[0].length()).trim();
                    if (words[0].startsWith("/")) {
                        command(console, line.trim().substring(1));
                    } else if (text.startsWith("/")) {
                        command(player(words[0]), text.substring(1));
                    } else {
                        chat(player(words[0]), text);
                    }
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace(out);
        }
        return true;
    }

    public void stop() {
        plugin.onDisable();
    }

    private OnlinePlayer player(String name) {
        OnlinePlayer player = players.get(name.toLowerCase());
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    private void command(CommandSender sender, String text) {
        String[] words = text.split("\\s+");
        PluginCommand command = plugin.getCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        // No command permission is checked here, and a false result prints nothing. Bukkit refuses
        // senders that lack the command's permission and shows the usage from plugin.yml.
        command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /**
     * A space after the last word asks for an empty last argument.
     */
    private void tab(Player player, String text) {
        String[] words = text.split(" ", -1);
        PluginCommand command = plugin.getCommand(words[0]);
        if (words.length > 1) {
            out.println("[tab] " + String.join(" ", command.getTabCompleter().onTabComplete(player, command,
                    words[0], Arrays.copyOfRange(words, 1, words.length))));
        }
    }

    private void chat(Player player, String message) {
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, message);
        // The chat event runs on the thread that read the console line, whereas Bukkit usually
        // fires it off the main server thread.
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            players.values().forEach(receiver -> receiver.sendMessage("<" + player.getName() + "> " + message));
        }
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public Player getPlayer(UUID id) {
        return players.values().stream().filter(player -> player.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    @Override
    public Player getPlayer(String name) {
        Player exact = players.get(name.toLowerCase());
        // A partial name gives the first player, in join order, whose name starts with it. The
        // Bukkit server instead picks the prefix match closest in length.
        return exact != null ? exact : players.values().stream()
                .filter(player -> player.name.toLowerCase().startsWith(name.toLowerCase())).findFirst().orElse(null);
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return players.values();
    }

    @Override
    public World getWorld(String name) {
        // Any name gives a world here, made on first use and then kept, whereas Bukkit returns
        // null for a name with no loaded world.
        return worlds.computeIfAbsent(name, worldName -> () -> worldName);
    }

    private final class Console implements ConsoleCommandSender {

        @Override
        public void sendMessage(String message) {
            out.println("[console] " + message);
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    }

    private final class OnlinePlayer implements Player {

        private final String name;
        private Location location = new Location(getWorld("world"), 0, 64, 0);
        private Player killer;

        OnlinePlayer(String name) {
            this.name = name;
        }

        @Override
        public void sendMessage(String message) {
            out.println("[" + name + "] " + message);
        }

        /**
         * Granted when plugin.yml gives the permission default: true.
         */
        @Override
        public boolean hasPermission(String permission) {
            // Only default: true grants a permission here. Bukkit also grants a permission whose
            // default is not op to players who are not operators.
            return permissions.get(permission) instanceof Map<?, ?> declared && Boolean.TRUE.equals(declared.get("default"));
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public UUID getUniqueId() {
            return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public Location getLocation() {
            return location;
        }

        @Override
        public boolean teleport(Location destination) {
            // No teleport event is fired, so this always succeeds, whereas Bukkit returns false
            // when that event is cancelled.
            location = destination;
            out.println("[" + name + "] * teleported to " + destination);
            return true;
        }

        @Override
        public Player getKiller() {
            return killer;
        }
    }
}
