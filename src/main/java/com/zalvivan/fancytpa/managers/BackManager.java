package com.zalvivan.fancytpa.managers;

import com.zalvivan.fancytpa.FancyTPA;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

/**
 * Quản lý lệnh back - lưu vị trí trước vào RAM only (không lưu DB)
 */
public class BackManager {

    private final FancyTPA plugin;

    // In-memory storage only - mất khi restart server
    private final Map<UUID, Location> previousLocations = new ConcurrentHashMap<>();  // Vị trí trước đó
    /**
     * Pending /back state. An entry in teleporting, teleportStartLocations and teleportTasks
     * exists only between the start of a teleport and cleanupTeleport, which removes all three
     * together.
     */
    private final Map<UUID, Boolean> teleporting = new ConcurrentHashMap<>();
    private final Map<UUID, Location> teleportStartLocations = new ConcurrentHashMap<>();
    private final Map<UUID, BukkitTask> teleportTasks = new ConcurrentHashMap<>();

    public BackManager(FancyTPA plugin) {
        this.plugin = plugin;
    }

    // === LOCATION MANAGEMENT (RAM only - không lưu DB) ===

    /**
     * Lưu vị trí hiện tại của player
     * Chỉ lưu trong RAM - không lưu vào DB!
     */
    public void saveLocation(Player player) {
        // Null or offline players are ignored, so any location saved earlier stays in place.
        if (player == null || !player.isOnline()) return;

        // The clone keeps the stored point fixed even if the Location object returned here is
        // modified later.
        Location currentLocation = player.getLocation().clone();
        previousLocations.put(player.getUniqueId(), currentLocation);
    }

    /**
     * Lưu vị trí custom cho player
     */
    public void saveLocation(UUID playerUUID, Location location) {
        // A null location is ignored rather than clearing the entry. Only clearPlayerData removes
        // a saved location.
        if (location == null) return;

        previousLocations.put(playerUUID, location.clone());
    }

    /**
     * Lấy vị trí trước đó của player (từ RAM)
     */
    public Location getPreviousLocation(UUID playerUUID) {
        return previousLocations.get(playerUUID);
    }

    /**
     * Kiểm tra player có vị trí trước đó không
     */
    public boolean hasPreviousLocation(UUID playerUUID) {
        return previousLocations.containsKey(playerUUID);
    }

    /**
     * Xóa vị trí trước đó và trạng thái teleport của player
     */
    public void clearPlayerData(UUID playerUUID) {
        previousLocations.remove(playerUUID);
        // The countdown task is not cancelled here. Once its flag is gone, it drops its own handle
        // and stops on its next run.
        cleanupTeleport(playerUUID);
    }

    // === TELEPORT MANAGEMENT ===

    public void teleportBack(Player player) {
        UUID playerId = player.getUniqueId();

        // Kiểm tra có vị trí trước đó không
        if (!hasPreviousLocation(playerId)) {
            player.sendMessage(plugin.getConfigManager().getMessageComponent(
                    "back.no-location"
            ));
            return;
        }

        // Kiểm tra có đang teleport không
        if (isTeleporting(playerId)) {
            player.sendMessage(plugin.getConfigManager().getMessageComponent(
                    "back.already-teleporting"
            ));
            return;
        }

        // A saved Location can lack a world, so the world is checked before its name is read for
        // the allow list.
        Location targetLocation = getPreviousLocation(playerId);

        // Kiểm tra location valid
        if (targetLocation == null || targetLocation.getWorld() == null) {
            player.sendMessage(plugin.getConfigManager().getMessageComponent(
                    "back.world-not-found"
            ));
            return;
        }

        // Kiểm tra world có được phép teleport back không
        if (!plugin.getConfigManager().isBackWorldAllowed(targetLocation.getWorld().getName())) {
            player.sendMessage(plugin.getConfigManager().getMessageComponent(
                    "back.world-not-allowed"
            ));
            return;
        }

        // Bắt đầu countdown
        teleporting.put(playerId, true);
        // The flag is set before the delay check so the zero-delay path is also marked as
        // teleporting. performTeleport clears it again.
        teleportStartLocations.put(playerId, player.getLocation().clone());

        int delay = plugin.getConfigManager().getTeleportDelay();

        if (delay <= 0) {
            // Teleport ngay lập tức
            performTeleport(player, targetLocation);
            return;
        }

        player.sendMessage(plugin.getConfigManager().getMessageComponent(
                "back.teleport-starting",
                "time", String.valueOf(delay)
        ));

        // The timer runs first with no initial delay, then every 20 ticks, which is about one
        // second at full tick rate. With a delay of 3, messages show 3, 2 and 1, and the teleport
        // happens on the fourth run, about 3 seconds after the start.
        BukkitTask task = new BukkitRunnable() {
            int countdown = delay;

            @Override
            public void run() {
                // A cleared flag means cancelTeleport or clearPlayerData already ended this
                // teleport, so the task only removes its handle and stops.
                if (!isTeleporting(playerId)) {
                    teleportTasks.remove(playerId);
                    this.cancel();
                    return;
                }

                // A player who logs out mid-countdown is not teleported, and their pending state
                // is cleared.
                if (!player.isOnline()) {
                    cleanupTeleport(playerId);
                    this.cancel();
                    return;
                }

                if (countdown > 0) {
                    player.sendMessage(plugin.getConfigManager().getMessageComponent(
                            "back.countdown",
                            "time", String.valueOf(countdown)
                    ));
                    plugin.getConfigManager().playSound(player, "countdown");
                    countdown--;
                } else {
                    // targetLocation was read when the countdown began, so a location saved during
                    // the countdown does not change the destination.
                    performTeleport(player, targetLocation);
                    // cleanupTeleport only removes map entries, so running it after
                    // performTeleport has already done so changes nothing.
                    cleanupTeleport(playerId);
                    this.cancel();
                }
            }
        }.runTaskTimer(plugin, 0L, 20L);

        teleportTasks.put(playerId, task);
    }

    private void performTeleport(Player player, Location targetLocation) {
        UUID playerId = player.getUniqueId();

        // Lưu vị trí hiện tại trước khi teleport (để có thể back tiếp)
        saveLocation(player);

        // Saving must happen before the teleport. Saved afterwards, it would record the
        // destination itself, and the next /back would lead nowhere.
        player.teleport(targetLocation);

        player.sendMessage(plugin.getConfigManager().getMessageComponent(
                "back.teleport-success"
        ));

        plugin.getConfigManager().playSound(player, "back-teleport");
        cleanupTeleport(playerId);
    }

    public void cancelTeleport(Player player) {
        UUID playerId = player.getUniqueId();

        // Returns quietly when nothing is pending, so no cancel message or sound is sent.
        if (!teleporting.getOrDefault(playerId, false)) return;

        BukkitTask task = teleportTasks.get(playerId);
        if (task != null) {
            task.cancel();
        }

        cleanupTeleport(playerId);

        player.sendMessage(plugin.getConfigManager().getMessageComponent(
                "back.teleport-cancelled"
        ));
        plugin.getConfigManager().playSound(player, "teleport-cancelled");
    }

    private void cleanupTeleport(UUID playerId) {
        teleporting.remove(playerId);
        teleportStartLocations.remove(playerId);
        teleportTasks.remove(playerId);
    }

    public boolean isTeleporting(UUID playerId) {
        return teleporting.getOrDefault(playerId, false);
    }

    /**
     * Where the player stood when the teleport began. Null when no teleport is pending.
     */
    public Location getTeleportStartLocation(UUID playerId) {
        return teleportStartLocations.get(playerId);
    }
}
