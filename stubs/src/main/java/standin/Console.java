// The example host: starts the stand-in server in the current folder, loads every jar in its
// plugins folder, and plays players from lines typed on standard input (syntax in the README).
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import me.clip.placeholderapi.PlaceholderAPI;
import net.kyori.adventure.text.Component;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;

public class Console {
    private final Server server;
    private final CommandSender consoleSender = new CommandSender() {
        @Override
        public String getName() {
            return "console";
        }

        @Override
        public boolean hasPermission(String node) {
            // Every node is granted, even one declared default false, which Bukkit's console does
            // not get.
            return true;
        }

        @Override
        public void sendMessage(Component message) {
            server.print("[console] " + Server.plain(message));
        }
    };

    public Console(Server server) {
        this.server = server;
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
        Server server = new Server(new File("."), System.out);
        File[] jars = new File("plugins").listFiles((folder, name) -> name.endsWith(".jar"));
        if (jars != null) {
            Arrays.sort(jars);
            for (File jar : jars) {
                server.loadPlugin(jar);
            }
        }
        Console console = new Console(server);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            console.execute(line);
        }
        server.disablePlugins();
    }

    /** Runs one console line; a mistyped line prints an error and changes nothing. */
    public void execute(String line) {
        String[] words = line.trim().split("\\s+");
        if (line.isBlank() || words[0].startsWith("#")) {
            return;
        }
        try {
            switch (words[0]) {
                case "join" -> server.join(words[1], words.length > 4
                        ? location(world(words[2]), words, 3)
                        : new Location(world("world"), 0.5, 64, 0.5, 0, 0));
                case "op" -> player(words[1]).setOp(true);
                case "perm" -> player(words[1]).addPermission(words[2]);
                case "world" -> server.createWorld(words[1]);
                case "setblock" -> world(words[1]).setType(Integer.parseInt(words[2]), Integer.parseInt(words[3]),
                        Integer.parseInt(words[4]), Material.valueOf(words[5].toUpperCase()));
                case "move" -> player(words[1]).move(Double.parseDouble(words[2]), Double.parseDouble(words[3]),
                        Double.parseDouble(words[4]));
                case "click" -> click(player(words[1]), Integer.parseInt(words[2]),
                        words.length > 3 && words[3].equals("right"));
                case "wait" -> {
                    long ticks = Math.round(Double.parseDouble(words[1]) * 20);
                    for (long i = 0; i < ticks; i++) {
                        server.tick();
                    }
                }
                case "quit" -> server.quit(player(words[1]));
                case "papi" -> server.print(PlaceholderAPI.setPlaceholders(player(words[1]),
                        line.trim().substring(line.trim().indexOf(words[1]) + words[1].length()).trim()));
                default -> {
                    if (words.length < 2 || !words[1].startsWith("/")) {
                        throw new IllegalArgumentException("unknown line: " + line.trim());
                    }
                    CommandSender sender = words[0].equals("console") ? consoleSender : player(words[0]);
                    server.dispatchCommand(sender, line.trim().substring(line.trim().indexOf('/') + 1));
                }
            }
        } catch (RuntimeException e) {
            server.print("error: " + (e instanceof ArrayIndexOutOfBoundsException ? "missing argument" : e.getMessage()));
        }
    }

    private void click(Player player, int slot, boolean right) {
        Inventory inventory = player.openedInventory();
        if (inventory == null) {
            throw new IllegalArgumentException(player.getName() + " has no inventory open");
        }
        if (slot < 0 || slot >= inventory.getSize()) {
            throw new IllegalArgumentException("no slot " + slot);
        }
        server.getPluginManager().callEvent(new InventoryClickEvent(player, inventory, slot, right));
    }

    private Player player(String name) {
        Player player = server.getPlayerExact(name);
        if (player == null) {
            throw new IllegalArgumentException("no player named " + name);
        }
        return player;
    }

    private World world(String name) {
        World world = server.getWorld(name);
        if (world == null) {
            throw new IllegalArgumentException("no world named " + name);
        }
        return world;
    }

    private static Location location(World world, String[] words, int from) {
        return new Location(world, Double.parseDouble(words[from]), Double.parseDouble(words[from + 1]),
                Double.parseDouble(words[from + 2]), 0, 0);
    }
}
