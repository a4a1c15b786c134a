/*
 * Each move event is compared with the start location that each of the four managers reports for a
 * pending teleport. When the player's block or world differs from that start, that manager's
 * countdown is cancelled. Each teleport event passes its origin to BackManager, and quitting
 * clears that player's saved /back data.
 */
package com.zalvivan.fancytpa.listeners;

import com.zalvivan.fancytpa.FancyTPA;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

/**
 * Cancels a countdown when the player leaves its start block, saves the place before every
 * teleport for /back, and drops /back data when the player leaves.
 */
public class PlayerListener implements Listener {

    private final FancyTPA plugin;

    public PlayerListener(FancyTPA plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();
        Location to = event.getTo();

        // A null start means that manager has no countdown for this player, so nothing is
        // cancelled. The four checks are independent, so one move can cancel more than one
        // countdown.
        if (leftBlock(plugin.getTpaManager().getTeleportLocation(uuid), to)) {
            plugin.getTpaManager().cancelTeleport(player);
        }
        if (leftBlock(plugin.getBackManager().getTeleportStartLocation(uuid), to)) {
            plugin.getBackManager().cancelTeleport(player);
        }
        if (leftBlock(plugin.getHomeManager().getTeleportStartLocation(uuid), to)) {
            plugin.getHomeManager().cancelTeleport(player);
        }
        if (leftBlock(plugin.getWarpManager().getTeleportStartLocation(uuid), to)) {
            plugin.getWarpManager().cancelTeleport(player);
        }
    }

    /**
     * Turning the head alone keeps the player on the start block, so it cancels nothing.
     */
    private boolean leftBlock(Location start, Location to) {
        // Floored block coordinates are compared, so the player can shift within a block: x 10.2
        // to 10.9 stays on block 10, but 10.9 to 11.0 cancels. A change of world cancels even if
        // the coordinates match.
        return start != null && to != null && (!start.getWorld().equals(to.getWorld())
                || start.getBlockX() != to.getBlockX()
                || start.getBlockY() != to.getBlockY()
                || start.getBlockZ() != to.getBlockZ());
    }

    @EventHandler
    public void onPlayerTeleport(PlayerTeleportEvent event) {
        // getFrom is the player's position just before the teleport, and this handler records it
        // for every teleport event.
        plugin.getBackManager().saveLocation(event.getPlayer().getUniqueId(), event.getFrom());
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        // After a rejoin /back has nothing to use, as quitLosesSavedBackLocation checks.
        plugin.getBackManager().clearPlayerData(event.getPlayer().getUniqueId());
    }
}
