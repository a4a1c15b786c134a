/*
 * Keeps the server's warps in memory, backed by warps.yml in the plugin data folder, and moves
 * players to them after an optional countdown. The constructor loads the file into a cache keyed
 * by lowercased name, so lookups ignore case; every create or delete rewrites the whole file from
 * that cache, and reload replaces the cache from disk. Teleports share three per-player maps: a
 * flag marking a pending teleport, the spot where it began, and the scheduled countdown task.
 * cleanupTeleport clears all three together whether the teleport finishes, is cancelled or the
 * player logs off.
 */
package com.zalvivan.fancytpa.managers;

import com.zalvivan.fancytpa.FancyTPA;
import com.zalvivan.fancytpa.models.Warp;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class WarpManager {
    
    private final FancyTPA plugin;
    private File warpsFile;
    /**
     * Replaced wholesale on reload; saveWarpsData writes into this object and then saves it to
     * warpsFile.
     */
    private FileConfiguration warpsConfig;
    
    // Warp cache
    private final Map<String, Warp> warpsCache = new ConcurrentHashMap<>();
    
    // Teleport system
    private final Map<UUID, Boolean> teleporting = new ConcurrentHashMap<>();
    /**
     * The player's position when the teleport began, cloned so later movement does not change it;
     * read through getTeleportStartLocation.
     */
    private final Map<UUID, Location> teleportLocations = new ConcurrentHashMap<>();
    /**
     * Countdown task per player, kept so cancelTeleport can stop it; there is no entry for an
     * instant teleport.
     */
    private final Map<UUID, BukkitTask> teleportTasks = new ConcurrentHashMap<>();
    
    public WarpManager(FancyTPA plugin) {
        this.plugin = plugin;
        // Loading here fills the cache before any lookup can run.
        loadWarpsData();
    }
    
    /**
     * Load warps data từ file
     */
    private void loadWarpsData() {
        warpsFile = new File(plugin.getDataFolder(), "warps.yml");
        
        if (!warpsFile.exists()) {
            // If the file cannot be created the error is only logged and loading continues, which
            // leaves the cache empty.
            try {
                warpsFile.createNewFile();
                plugin.getLogger().info("Đã tạo file warps.yml mới!");
            } catch (IOException e) {
                plugin.getLogger().severe("Không thể tạo file warps.yml: " + e.getMessage());
            }
        }
        
        warpsConfig = YamlConfiguration.loadConfiguration(warpsFile);
        
        // Load vào cache
        loadAllWarpsToCache();
        plugin.getLogger().info("Đã load " + warpsCache.size() + " warps từ file!");
    }
    
    /**
     * Reload warps từ file
     */
    public void reload() {
        // Reads the file from disk again, so edits made to warps.yml outside the plugin take
        // effect.
        warpsConfig = YamlConfiguration.loadConfiguration(warpsFile);
        loadAllWarpsToCache();
        plugin.getLogger().info("Đã reload " + warpsCache.size() + " warps từ file!");
    }
    
    /**
     * Load tất cả warps vào cache
     */
    private void loadAllWarpsToCache() {
        // Cleared first, so a reload never keeps warps that are no longer in the file.
        warpsCache.clear();
        
        ConfigurationSection warpsSection = warpsConfig.getConfigurationSection("warps");
        // A file without a warps section, such as a newly created one, leaves the cache empty.
        if (warpsSection == null) {
            return;
        }
        
        // Only direct child keys are read, each taken as a warp name; an error in one warp is
        // logged and skipped without stopping the rest.
        for (String warpName : warpsSection.getKeys(false)) {
            try {
                ConfigurationSection warpSection = warpsSection.getConfigurationSection(warpName);
                if (warpSection == null) continue;
                
                String materialStr = warpSection.getString("material", "ENDER_PEARL");
                Material material;
                try {
                    // The name is matched in upper case, so "diamond" in the file resolves to
                    // DIAMOND; an unknown name falls back to ENDER_PEARL with a warning.
                    material = Material.valueOf(materialStr.toUpperCase());
                } catch (IllegalArgumentException e) {
                    material = Material.ENDER_PEARL;
                    plugin.getLogger().warning("Material không hợp lệ cho warp " + warpName + ": " + materialStr);
                }
                
                // Missing fields get defaults: the display name equals the key, the world is
                // "world", coordinates are 0/64/0 and rotation is zero.
                String displayName = warpSection.getString("displayName", warpName);
                List<String> lore = warpSection.getStringList("lore");
                String world = warpSection.getString("world", "world");
                double x = warpSection.getDouble("x", 0.0);
                double y = warpSection.getDouble("y", 64.0);
                double z = warpSection.getDouble("z", 0.0);
                float yaw = (float) warpSection.getDouble("yaw", 0.0);
                float pitch = (float) warpSection.getDouble("pitch", 0.0);
                // A warp without a creation time gets the load time, which becomes permanent at
                // the next save.
                long created = warpSection.getLong("created", System.currentTimeMillis());
                
                Warp warp = new Warp(warpName, material, displayName, lore, world, x, y, z, yaw, pitch, created);
                // If the file holds both "Spawn" and "spawn", whichever is read later replaces the
                // other in the cache.
                warpsCache.put(warpName.toLowerCase(), warp);
                
            } catch (Exception e) {
                plugin.getLogger().warning("Lỗi khi load warp " + warpName + ": " + e.getMessage());
            }
        }
    }
    
    /**
     * Lưu warps data vào file
     */
    public void saveWarpsData() {
        // Clear existing data
        warpsConfig.set("warps", null);
        
        // Save all warps từ cache
        for (Warp warp : warpsCache.values()) {
            // The warps section was wiped just before this loop, so deleted warps vanish from the
            // file; each warp is written under its original-case name, not the lowercase cache
            // key.
            String path = "warps." + warp.getName();
            
            warpsConfig.set(path + ".material", warp.getMaterial().name());
            warpsConfig.set(path + ".displayName", warp.getDisplayName());
            warpsConfig.set(path + ".lore", warp.getLore());
            warpsConfig.set(path + ".world", warp.getWorldName());
            warpsConfig.set(path + ".x", warp.getX());
            warpsConfig.set(path + ".y", warp.getY());
            warpsConfig.set(path + ".z", warp.getZ());
            // Yaw and pitch are stored as floats and read back through getDouble, then cast to
            // float.
            warpsConfig.set(path + ".yaw", warp.getYaw());
            warpsConfig.set(path + ".pitch", warp.getPitch());
            warpsConfig.set(path + ".created", warp.getCreatedAt());
        }
        
        try {
            // A failed save is only logged; the cache keeps the change, so file and memory differ
            // until a later save succeeds.
            warpsConfig.save(warpsFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Không thể lưu warps.yml: " + e.getMessage());
        }
    }
    
    /**
     * Tạo warp mới
     */
    public boolean createWarp(String name, String displayName, List<String> lore, Location location) {
        // Uniqueness ignores case: with "Spawn" present, creating "spawn" returns false and
        // changes nothing.
        String key = name.toLowerCase();
        
        // Check if warp already exists
        if (warpsCache.containsKey(key)) {
            return false;
        }
        
        // Tạo warp mới
        Warp warp = new Warp(name, displayName, lore, location);
        warpsCache.put(key, warp);
        // Written to disk at once, so a new warp survives a restart without an explicit save.
        saveWarpsData();
        
        return true;
    }
    
    /**
     * Xóa warp
     */
    public boolean deleteWarp(String name) {
        String key = name.toLowerCase();
        
        if (!warpsCache.containsKey(key)) {
            return false;
        }
        
        warpsCache.remove(key);
        // The removal reaches disk immediately, because every remaining warp is rewritten.
        saveWarpsData();
        
        return true;
    }
    
    /**
     * Lấy warp từ cache
     */
    public Warp getWarp(String name) {
        // The name is lowercased before lookup, so it must not be null; an unknown name returns
        // null.
        return warpsCache.get(name.toLowerCase());
    }
    
    /**
     * Check xem warp có tồn tại không
     */
    public boolean warpExists(String name) {
        return warpsCache.containsKey(name.toLowerCase());
    }
    
    /**
     * Lấy tất cả warps
     */
    public Collection<Warp> getAllWarps() {
        // A live view of the cache, not a copy: later creates and deletes show through it.
        return warpsCache.values();
    }
    
    /**
     * Lấy danh sách tên warps
     */
    public List<String> getWarpNames() {
        // Returns the original-case names in the cache's iteration order, which is not sorted.
        List<String> names = new ArrayList<>();
        for (Warp warp : warpsCache.values()) {
            names.add(warp.getName());
        }
        return names;
    }
    
    /**
     * Lấy số lượng warps hiện có
     */
    public int getWarpCount() {
        return warpsCache.size();
    }
    
    /**
     * Teleport player tới warp
     */
    public void teleportToWarp(Player player, Warp warp) {
        UUID playerId = player.getUniqueId();
        
        // A second request while one is pending is refused with a message instead of replacing the
        // first.
        if (isTeleporting(playerId)) {
            player.sendMessage(plugin.getConfigManager().getMessageComponent("warp.already-teleporting"));
            return;
        }
        
        // Kiểm tra world có tồn tại không
        Location targetLocation = warp.toLocation();
        // A null location is treated as an unavailable world; nothing has been recorded yet, so
        // the player is not left marked as teleporting.
        if (targetLocation == null) {
            Map<String, String> placeholders = new HashMap<>();
            placeholders.put("world", warp.getWorldName());
            player.sendMessage(plugin.getConfigManager().getMessageComponent("warp.world-not-found", placeholders));
            return;
        }
        
        // Marked before the delay check, so even an instant teleport goes through the same state
        // and cleanup.
        teleporting.put(playerId, true);
        teleportLocations.put(playerId, player.getLocation().clone());
        
        int delay = plugin.getConfigManager().getTeleportDelay();
        // A delay of zero or less teleports on the spot with no countdown message.
        if (delay <= 0) {
            // Teleport ngay nếu không có delay
            performTeleport(player, warp);
            cleanupTeleport(playerId);
            return;
        }
        
        Map<String, String> startPlaceholders = new HashMap<>();
        startPlaceholders.put("warp", warp.getDisplayName());
        startPlaceholders.put("time", String.valueOf(delay));
        player.sendMessage(plugin.getConfigManager().getMessageComponent("warp.teleport-starting", startPlaceholders));
        
        // Runs every 20 ticks with no initial delay. With a delay of 3 it sends 3, 2 and 1 on the
        // first three runs and teleports on the fourth, about three seconds after the request.
        BukkitTask task = new BukkitRunnable() {
            int countdown = delay;
            
            @Override
            public void run() {
                // The flag was already cleared elsewhere, for example by cancelTeleport, so this
                // run only stops the timer.
                if (!isTeleporting(playerId)) {
                    teleportTasks.remove(playerId);
                    cancel();
                    return;
                }
                
                // A player who has logged off is dropped silently, with no message.
                if (!player.isOnline()) {
                    cleanupTeleport(playerId);
                    cancel();
                    return;
                }
                
                if (countdown > 0) {
                    player.sendMessage(plugin.getConfigManager().getMessageComponent("warp.countdown", "time", String.valueOf(countdown)));
                    plugin.getConfigManager().playSound(player, "countdown");
                    countdown--;
                } else {
                    // Cleanup follows whether or not performTeleport reached the destination.
                    performTeleport(player, warp);
                    cleanupTeleport(playerId);
                    cancel();
                }
            }
        }.runTaskTimer(plugin, 0L, 20L);
        
        // Stored only after scheduling; cleanupTeleport removes it again when the countdown ends.
        teleportTasks.put(playerId, task);
    }
    
    /**
     * Thực hiện teleport
     */
    private void performTeleport(Player player, Warp warp) {
        // Resolved again, because the world may have become unavailable during the countdown.
        Location targetLocation = warp.toLocation();
        if (targetLocation == null) {
            Map<String, String> placeholders = new HashMap<>();
            placeholders.put("world", warp.getWorldName());
            player.sendMessage(plugin.getConfigManager().getMessageComponent("warp.world-not-found", placeholders));
            return;
        }
        
        player.teleport(targetLocation);
        
        Map<String, String> placeholders = new HashMap<>();
        placeholders.put("warp", warp.getDisplayName());
        placeholders.put("world", warp.getWorldName());
        // The success message shows the warp's block coordinates, not its exact decimal position.
        placeholders.put("x", String.valueOf(warp.getBlockX()));
        placeholders.put("y", String.valueOf(warp.getBlockY()));
        placeholders.put("z", String.valueOf(warp.getBlockZ()));
        player.sendMessage(plugin.getConfigManager().getMessageComponent("warp.teleport-success", placeholders));
        plugin.getConfigManager().playSound(player, "teleport");
    }
    
    /**
     * Hủy teleport
     */
    public void cancelTeleport(Player player) {
        UUID playerId = player.getUniqueId();
        
        // Does nothing and sends no message when no teleport is pending, including after an
        // instant teleport.
        if (teleporting.getOrDefault(playerId, false)) {
            BukkitTask task = teleportTasks.get(playerId);
            if (task != null) {
                // The countdown is stopped before the state is cleared, so the task cannot
                // teleport afterwards.
                task.cancel();
            }
            
            cleanupTeleport(playerId);
            player.sendMessage(plugin.getConfigManager().getMessageComponent("warp.teleport-cancelled"));
            plugin.getConfigManager().playSound(player, "teleport-cancelled");
        }
    }
    
    /**
     * Cleanup teleport data
     */
    private void cleanupTeleport(UUID playerId) {
        // All three maps are cleared together, so no stale start location or task outlives the
        // flag.
        teleporting.remove(playerId);
        teleportLocations.remove(playerId);
        teleportTasks.remove(playerId);
    }
    
    /**
     * Check xem player có đang teleport không
     */
    public boolean isTeleporting(UUID playerId) {
        return teleporting.getOrDefault(playerId, false);
    }
    
    /**
     * Lấy vị trí bắt đầu teleport
     */
    public Location getTeleportStartLocation(UUID playerId) {
        // Null when the player has no pending teleport.
        return teleportLocations.get(playerId);
    }
}
