// Stand-in for Paper's org.bukkit.Server: a minimal server with players, flat worlds, a tick
// scheduler, plug-ins loaded from jars through their plugin.yml, and event dispatch. It prints
// what players are sent instead of sending packets.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final File root;
    private final PrintStream out;
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, World> worlds = new HashMap<>();
    private final Map<UUID, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    /** Starts a server in root, with the world "world" and a PlaceholderAPI plug-in. */
    public Server(File root, PrintStream out) {
        this.root = root;
        this.out = out;
        Bukkit.setServer(this);
        createWorld("world");
        JavaPlugin placeholderApi = new JavaPlugin() {};
        placeholderApi.init(this, "PlaceholderAPI", new File(root, "plugins/PlaceholderAPI"), Map.of());
        pluginManager.addPlugin(placeholderApi);
    }

    public Player getPlayer(UUID id) {
        return players.get(id);
    }

    public Player getPlayerExact(String name) {
        for (Player player : players.values()) {
            if (player.getName().equals(name)) {
                return player;
            }
        }
        return null;
    }

    public Collection<? extends Player> getOnlinePlayers() {
        // Returns a copy here, while Paper returns a live unmodifiable view.
        return new ArrayList<>(players.values());
    }

    public Inventory createInventory(InventoryHolder holder, int size, Component title) {
        return new Inventory(holder, size, title);
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /** Runs a command line (without the slash) for a sender, as a typed command would. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        // Only the lower-cased first word is looked up among plugin.yml command names; aliases and
        // plugin:name prefixes, which Paper resolves, are unknown here.
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage(Component.text("Unknown command: " + words[0]));
            return false;
        }
        String[] args = new String[words.length - 1];
        System.arraycopy(words, 1, args, 0, args.length);
        return command.execute(sender, words[0], args);
    }

    // === Stand-in controls, used by the console ===

    public World createWorld(String name) {
        return worlds.computeIfAbsent(name, World::new);
    }

    public Player join(String name, Location location) {
        if (getPlayerExact(name) != null) {
            throw new IllegalArgumentException(name + " is online already");
        }
        Player player = new Player(this, name, location);
        players.put(player.getUniqueId(), player);
        return player;
    }

    public void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        players.remove(player.getUniqueId());
        player.setOffline();
    }

    /** Loads a plug-in from a jar (or a classes folder) through its plugin.yml, then enables it. */
    public JavaPlugin loadPlugin(File file) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[]{file.toURI().toURL()}, Server.class.getClassLoader());
        URL descriptionUrl = loader.findResource("plugin.yml");
        if (descriptionUrl == null) {
            throw new IllegalArgumentException("no plugin.yml in " + file);
        }
        Map<String, Object> description;
        try (InputStream in = descriptionUrl.openStream()) {
            description = new Yaml().load(in);
        }
        String name = String.valueOf(description.get("name"));
        JavaPlugin plugin = (JavaPlugin) Class.forName(String.valueOf(description.get("main")), true, loader)
                .getDeclaredConstructor().newInstance();

        Map<String, PluginCommand> pluginCommands = new HashMap<>();
        Object declaredCommands = description.get("commands");
        if (declaredCommands instanceof Map<?, ?> map) {
            for (Object commandName : map.keySet()) {
                PluginCommand command = new PluginCommand(String.valueOf(commandName).toLowerCase());
                pluginCommands.put(command.getName(), command);
            }
        }
        commands.putAll(pluginCommands);
        Object permissions = description.get("permissions");
        if (permissions instanceof Map<?, ?> map) {
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                Object value = entry.getValue() instanceof Map<?, ?> node ? node.get("default") : null;
                // As on a real server, a node declared without a default goes to ops
                permissionDefaults.put(String.valueOf(entry.getKey()), value == null ? "op" : String.valueOf(value));
            }
        }

        plugin.init(this, name, new File(root, "plugins/" + name), pluginCommands);
        pluginManager.addPlugin(plugin);
        plugins.add(plugin);
        // Only onEnable is called; a real server calls onLoad before it.
        plugin.onEnable();
        print("Enabled " + name);
        return plugin;
    }

    public void disablePlugins() {
        // Disables in load order without cancelling tasks or unregistering listeners, while Paper
        // disables plug-ins in reverse order and cancels their tasks.
        for (JavaPlugin plugin : plugins) {
            plugin.onDisable();
        }
    }

    /** The declared default of a permission node (true, false, op, not op), or null if undeclared. */
    public String permissionDefault(String node) {
        return permissionDefaults.get(node);
    }

    public BukkitTask schedule(Runnable runnable, long delay, long period) {
        // A task with delay 0 runs on the next tick, as on a real server
        Task task = new Task(runnable, currentTick + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }

    /** Runs one tick (a twentieth of a second) of scheduled tasks. */
    public void tick() {
        currentTick++;
        for (Task task : new ArrayList<>(tasks)) {
            if (task.cancelled || task.nextRun > currentTick) {
                continue;
            }
            task.runnable.run();
            if (task.period > 0) {
                task.nextRun += task.period;
            } else {
                task.cancelled = true;
            }
        }
        tasks.removeIf(task -> task.cancelled);
    }

    public void print(String line) {
        out.println(line);
    }

    public static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }

    private static final class Task implements BukkitTask {
        private final Runnable runnable;
        private final long period;
        private long nextRun;
        private boolean cancelled;

        private Task(Runnable runnable, long nextRun, long period) {
            this.runnable = runnable;
            this.nextRun = nextRun;
            this.period = period;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }
}
