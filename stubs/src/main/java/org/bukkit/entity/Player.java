// Stand-in for Paper's org.bukkit.entity.Player: an online player of the stand-in server. What the
// player is sent, hears, sees in an opened inventory or where it teleports is printed as
// "[<name>] ...".
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Player implements CommandSender, OfflinePlayer, HumanEntity {
    private final Server server;
    private final String name;
    private final UUID uniqueId;
    private final Set<String> permissions = new HashSet<>();
    private Location location;
    private boolean online = true;
    private boolean op;
    private Inventory openInventory;

    public Player(Server server, String name, Location location) {
        this.server = server;
        this.name = name;
        // The same offline-mode id on every join, so saved data finds the player again
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.location = location.clone();
    }

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public String getName() {
        return name;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public Location getLocation() {
        return location.clone();
    }

    public boolean isOnline() {
        return online;
    }

    @Override
    public boolean hasPermission(String node) {
        // Added nodes are matched case-sensitively here, while Bukkit lowercases permission names.
        if (permissions.contains(node)) {
            return true;
        }
        String declared = server.permissionDefault(node);
        if (declared == null || declared.equals("op")) {
            return op;
        }
        return declared.equals("not op") ? !op : declared.equals("true");
    }

    @Override
    public void sendMessage(Component message) {
        server.print("[" + name + "] " + Server.plain(message));
    }

    public void playSound(Location at, Sound sound, float volume, float pitch) {
        // Location, volume and pitch are ignored; only the sound name is printed.
        server.print("[" + name + "] sound " + sound.name());
    }

    /** Fires a PlayerTeleportEvent, then moves the player unless a listener cancelled it. */
    public boolean teleport(Location to) {
        PlayerTeleportEvent event = new PlayerTeleportEvent(this, getLocation(), to.clone());
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return false;
        }
        location = to.clone();
        server.print("[" + name + "] teleported to " + location);
        return true;
    }

    public boolean performCommand(String command) {
        return server.dispatchCommand(this, command);
    }

    public void openInventory(Inventory inventory) {
        // No open or close event is fired and an inventory already open is replaced silently,
        // unlike Paper.
        openInventory = inventory;
        server.print("[" + name + "] " + Server.plain(inventory.title()));
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item == null) {
                continue;
            }
            ItemMeta meta = item.getItemMeta();
            String line = slot + " " + item.getType();
            String itemName = meta.displayName() == null ? "" : Server.plain(meta.displayName());
            if (!itemName.isBlank()) {
                line += " " + itemName;
            }
            List<String> lore = new ArrayList<>();
            for (Component loreLine : meta.lore()) {
                lore.add(Server.plain(loreLine));
            }
            if (!lore.isEmpty()) {
                line += " | " + String.join(" / ", lore);
            }
            server.print("  " + line);
        }
    }

    public void closeInventory() {
        // No InventoryCloseEvent is fired here, unlike Paper.
        openInventory = null;
    }

    // === Stand-in controls, used by the console ===

    /** The inventory the player has open, or null. */
    public Inventory openedInventory() {
        return openInventory;
    }

    /** Walks to a place in the same world: fires a PlayerMoveEvent, then moves unless cancelled. */
    public void move(double x, double y, double z) {
        Location to = new Location(getWorld(), x, y, z, location.getYaw(), location.getPitch());
        PlayerMoveEvent event = new PlayerMoveEvent(this, getLocation(), to);
        server.getPluginManager().callEvent(event);
        if (!event.isCancelled()) {
            location = to;
        }
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public void addPermission(String node) {
        permissions.add(node);
    }

    public void setOffline() {
        online = false;
        openInventory = null;
    }
}
