/*
 * Keeps each player's homes in memory, keyed by player UUID and then slot, loaded from homes.yml
 * when the manager is built; every successful set or delete rewrites the whole file from that
 * cache. Home limits come from permissions checked on each call. A home teleport puts a flag, the
 * player's start position and an optional repeating countdown task into three per-player maps.
 * cleanupTeleport clears all three together, which frees the player to start another teleport.
 * Countdown, cancel and completion all go through these maps, so at most one home teleport per
 * player is tracked at a time.
 */
package com.zalvivan.fancytpa.managers;

import com.zalvivan.fancytpa.FancyTPA;
import com.zalvivan.fancytpa.models.Home;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

/**
 * Quản lý hệ thống home bằng file YAML với permission-based limits
 * Đã tối ưu hóa: load dữ liệu khi khởi động và giữ trong cache
 */
public class HomeManager {

    private final FancyTPA plugin;
    /**
     * Set once in loadHomesData; reload and saveHomesData reuse it, so the constructor must run
     * loadHomesData first.
     */
    private File homesFile;
    /**
     * Holds the parsed YAML tree. saveHomesData writes into this same object before saving it to
     * disk.
     */
    private FileConfiguration homesConfig;

    // Cache dữ liệu homes trong RAM
    // UUID -> Map<Slot, Home>
    private final Map<UUID, Map<Integer, Home>> homesCache = new ConcurrentHashMap<>();

    // Teleport tracking
    private final Map<UUID, Boolean> teleporting = new ConcurrentHashMap<>();
    /**
     * Where the player stood when the teleport began, not the destination; exposed through
     * getTeleportStartLocation.
     */
    private final Map<UUID, Location> teleportLocations = new ConcurrentHashMap<>();
    private final Map<UUID, BukkitTask> teleportTasks = new ConcurrentHashMap<>();

    // Default limits
    private static final int DEFAULT_MAX_HOMES = 1;
    /**
     * A number from 1 to 100 is appended, for example fancytpa.home.max.5.
     */
    private static final String PERMISSION_PREFIX = "fancytpa.home.max.";

    public HomeManager(FancyTPA plugin) {
        this.plugin = plugin;
        // Loading here fills the cache before any lookup can run.
        loadHomesData();
    }

    // === DATA LOADING & SAVING ===

    private void loadHomesData() {
        homesFile = new File(plugin.getDataFolder(), "homes.yml");
        if (!homesFile.exists()) {
            try {
                // If creating the file fails, the error is only logged and loading still
                // continues.
                homesFile.createNewFile();
                plugin.getLogger().info("Đã tạo file homes.yml mới!");
            } catch (IOException e) {
                plugin.getLogger().severe("Không thể tạo file homes.yml: " + e.getMessage());
            }
        }
        homesConfig = YamlConfiguration.loadConfiguration(homesFile);

        // Load dữ liệu vào cache
        loadAllHomesToCache();
        plugin.getLogger().info("Đã load " + getTotalHomesCount() + " homes từ file!");
    }

    public void reload() {
        // Reload config từ file
        homesConfig = YamlConfiguration.loadConfiguration(homesFile);

        // Reload cache
        loadAllHomesToCache();
        plugin.getLogger().info("Đã reload " + getTotalHomesCount() + " homes từ file!");
    }

    private void loadAllHomesToCache() {
        // Clearing first means a reload drops homes that are no longer in the file.
        homesCache.clear();
        ConfigurationSection homesSection = homesConfig.getConfigurationSection("homes");
        // A file without a homes section leaves the cache empty.
        if (homesSection == null) return;

        for (String uuidString : homesSection.getKeys(false)) {
            try {
                // A malformed key throws IllegalArgumentException, caught at the outer catch, so
                // only that player is skipped.
                UUID playerUUID = UUID.fromString(uuidString);
                ConfigurationSection playerSection = homesSection.getConfigurationSection(uuidString);
                if (playerSection == null) continue;

                Map<Integer, Home> playerHomes = new HashMap<>();
                for (String slotString : playerSection.getKeys(false)) {
                    try {
                        // Slot keys are strings in YAML, so "2" becomes slot 2.
                        int slot = Integer.parseInt(slotString);
                        ConfigurationSection homeSection = playerSection.getConfigurationSection(slotString);
                        // Keys that are plain values rather than sections are ignored.
                        if (homeSection == null) continue;

                        // Handle potential missing values
                        String world = homeSection.getString("world", "world");
                        double x = homeSection.getDouble("x", 0);
                        // Missing fields fall back to defaults: y becomes 64, other coordinates
                        // and angles become 0, and the world name becomes "world".
                        double y = homeSection.getDouble("y", 64);
                        double z = homeSection.getDouble("z", 0);
                        // Yaw and pitch are read as doubles and narrowed to float.
                        float yaw = (float) homeSection.getDouble("yaw", 0);
                        float pitch = (float) homeSection.getDouble("pitch", 0);
                        // A missing creation time becomes the load time.
                        long created = homeSection.getLong("created", System.currentTimeMillis());

                        Home home = new Home(playerUUID, slot, world, x, y, z, yaw, pitch, created);
                        playerHomes.put(slot, home);
                    } catch (NumberFormatException e) {
                        plugin.getLogger().warning("Slot không hợp lệ: " + slotString);
                    }
                }

                // Players with no valid homes get no cache entry; counts then read 0 through the
                // null check.
                if (!playerHomes.isEmpty()) {
                    homesCache.put(playerUUID, playerHomes);
                }
            } catch (IllegalArgumentException e) {
                plugin.getLogger().warning("UUID không hợp lệ: " + uuidString);
            }
        }
    }

    public void saveHomesData() {
        // Xóa toàn bộ dữ liệu cũ
        homesConfig.set("homes", null);

        // Lưu từ cache vào file
        for (Map.Entry<UUID, Map<Integer, Home>> playerEntry : homesCache.entrySet()) {
            UUID playerUUID = playerEntry.getKey();
            Map<Integer, Home> homes = playerEntry.getValue();

            for (Map.Entry<Integer, Home> homeEntry : homes.entrySet()) {
                int slot = homeEntry.getKey();
                Home home = homeEntry.getValue();
                // For example homes.<uuid>.2.x for slot 2.
                String path = "homes." + playerUUID.toString() + "." + slot;

                homesConfig.set(path + ".world", home.getWorldName());
                homesConfig.set(path + ".x", home.getX());
                homesConfig.set(path + ".y", home.getY());
                homesConfig.set(path + ".z", home.getZ());
                homesConfig.set(path + ".yaw", home.getYaw());
                homesConfig.set(path + ".pitch", home.getPitch());
                homesConfig.set(path + ".created", home.getCreatedAt());
            }
        }

        try {
            // A save failure is only logged; the cache keeps the change, so callers still see
            // success.
            homesConfig.save(homesFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Không thể lưu homes.yml: " + e.getMessage());
        }
    }

    // === PERMISSION SYSTEM ===

    /**
     * Lấy số lượng home tối đa từ permission + mặc định
     * Kiểm tra permission fancytpa.home.max.X với X từ 1 đến 100, lấy số cao nhất
     */
    public int getMaxHomes(Player player) {
        // 1. Unlimited permission
        if (player.hasPermission("fancytpa.home.unlimited")) return Integer.MAX_VALUE;

        // 2. Tìm số cao nhất từ permission fancytpa.home.max.X
        int maxHomes = DEFAULT_MAX_HOMES;
        // Each call performs up to 100 permission checks and keeps the highest match, never below
        // the default. Holding max.3 and max.5 gives 5; holding none gives 1; numbers above 100
        // are never checked.
        for (int i = 1; i <= 100; i++) {
            if (player.hasPermission(PERMISSION_PREFIX + i)) {
                maxHomes = Math.max(maxHomes, i);
            }
        }

        return maxHomes;
    }

    // === HOME MANAGEMENT (Use Cache) ===

    public Map<Integer, Home> getHomes(UUID playerUUID) {
        // Trả về trực tiếp map trong cache (không copy), cần cẩn thận khi sửa
        return homesCache.getOrDefault(playerUUID, new HashMap<>());
    }

    public Home getHome(UUID playerUUID, int slot) {
        Map<Integer, Home> homes = homesCache.get(playerUUID);
        // Returns null both when the player has no homes and when the slot is empty.
        if (homes == null) return null;
        return homes.get(slot);
    }

    public boolean setHome(Player player, int slot) {
        UUID playerUUID = player.getUniqueId();
        // The unlimited permission yields Integer.MAX_VALUE, so the slot check below always
        // passes.
        int maxHomes = getMaxHomes(player);

        // Check home limit
        if (slot >= maxHomes) return false;

        // Slots are zero-based and compared against the limit, so a limit of 3 allows slots 0 to
        // 2. Setting an occupied slot replaces that home.
        Home home = new Home(playerUUID, slot, player.getLocation());

        // Update Cache
        Map<Integer, Home> homes = homesCache.computeIfAbsent(playerUUID, k -> new HashMap<>());
        homes.put(slot, home);

        // Persists immediately, rewriting every player's homes.
        saveHomesData();
        return true;
    }

    public boolean deleteHome(UUID playerUUID, int slot) {
        Map<Integer, Home> homes = homesCache.get(playerUUID);
        if (homes != null && homes.containsKey(slot)) {
            homes.remove(slot);
            // Nếu map rỗng, xóa luôn key UUID khỏi cache để dọn rác
            if (homes.isEmpty()) {
                // Removing empty maps keeps the cache in the same shape a fresh load produces.
                homesCache.remove(playerUUID);
            }
            saveHomesData();
            return true;
        }
        return false;
    }

    public boolean hasHome(UUID playerUUID, int slot) {
        Map<Integer, Home> homes = homesCache.get(playerUUID);
        return homes != null && homes.containsKey(slot);
    }

    public int getHomeCount(UUID playerUUID) {
        Map<Integer, Home> homes = homesCache.get(playerUUID);
        return homes == null ? 0 : homes.size();
    }

    private int getTotalHomesCount() {
        int total = 0;
        for (Map<Integer, Home> homes : homesCache.values()) {
            total += homes.size();
        }
        return total;
    }

    // === TELEPORT OPERATIONS ===

    public void teleportToHome(Player player, Home home, int homeSlot) {
        UUID playerId = player.getUniqueId();

        // Rejects a second home teleport while one is pending.
        if (isTeleporting(playerId)) {
            player.sendMessage(plugin.getConfigManager().getMessageComponent("home.already-teleporting"));
            return;
        }

        Location targetLocation = home.toLocation();

        // A null location from Home.toLocation is reported as a missing world, using the home's
        // stored world name.
        if (targetLocation == null) {
            Map<String, String> placeholders = new HashMap<>();
            placeholders.put("world", home.getWorldName());
            player.sendMessage(plugin.getConfigManager().getMessageComponent("home.world-not-found", placeholders));
            return;
        }

        // Bắt đầu teleport
        teleporting.put(playerId, true);
        // Clone so the stored start point does not follow later changes to the player's position.
        teleportLocations.put(playerId, player.getLocation().clone());

        int delay = plugin.getConfigManager().getTeleportDelay();

        if (delay <= 0) {
            // With no delay, the flag is set and cleared around an immediate teleport and no task
            // is created.
            performTeleport(player, home, homeSlot);
            cleanupTeleport(playerId);
            return;
        }

        Map<String, String> startPlaceholders = new HashMap<>();
        // Messages show slots one-based, so slot 0 appears as 1.
        startPlaceholders.put("slot", String.valueOf(homeSlot + 1));
        startPlaceholders.put("time", String.valueOf(delay));
        player.sendMessage(plugin.getConfigManager().getMessageComponent("home.teleport-starting", startPlaceholders));

        // Runs immediately and then every 20 ticks. With a delay of 3, runs show 3, 2 and 1 at
        // roughly 0, 1 and 2 seconds, and the fourth run teleports.
        BukkitTask task = new BukkitRunnable() {
            int countdown = delay;

            @Override
            public void run() {
                // If the flag was cleared elsewhere, the task removes itself and stops.
                if (!isTeleporting(playerId)) {
                    teleportTasks.remove(playerId);
                    this.cancel();
                    return;
                }

                // A player who left mid-countdown has their state cleared and is not teleported.
                if (!player.isOnline()) {
                    cleanupTeleport(playerId);
                    this.cancel();
                    return;
                }

                if (countdown > 0) {
                    player.sendMessage(plugin.getConfigManager().getMessageComponent("home.countdown", "time", String.valueOf(countdown)));
                    player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1f, 1f);
                    countdown--;
                } else {
                    performTeleport(player, home, homeSlot);
                    cleanupTeleport(playerId);
                    this.cancel();
                }
            }
        }.runTaskTimer(plugin, 0L, 20L);

        teleportTasks.put(playerId, task);
    }

    private void performTeleport(Player player, Home home, int homeSlot) {
        // Re-resolved because the world may be unavailable by the end of the countdown. In that
        // case the player gets a message and is not moved, but the caller still clears the state.
        Location targetLocation = home.toLocation();

        if (targetLocation == null) {
            Map<String, String> placeholders = new HashMap<>();
            placeholders.put("world", home.getWorldName());
            player.sendMessage(plugin.getConfigManager().getMessageComponent("home.world-not-found", placeholders));
            return;
        }

        player.teleport(targetLocation);

        Map<String, String> placeholders = new HashMap<>();
        placeholders.put("slot", String.valueOf(homeSlot + 1));
        placeholders.put("world", home.getWorldName());
        // Shows block coordinates rather than exact doubles.
        placeholders.put("x", String.valueOf(home.getBlockX()));
        placeholders.put("y", String.valueOf(home.getBlockY()));
        placeholders.put("z", String.valueOf(home.getBlockZ()));

        player.sendMessage(plugin.getConfigManager().getMessageComponent("home.teleport-success", placeholders));
        player.playSound(player.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 1f, 1f);
    }

    public void cancelTeleport(Player player) {
        UUID playerId = player.getUniqueId();
        // Does nothing, with no message, if no teleport is pending.
        if (!teleporting.getOrDefault(playerId, false)) return;

        BukkitTask task = teleportTasks.get(playerId);
        // The task can be absent when there was no delay.
        if (task != null) task.cancel();

        cleanupTeleport(playerId);

        player.sendMessage(plugin.getConfigManager().getMessageComponent("home.teleport-cancelled"));
        player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1f, 1f);
    }

    /**
     * Removing all three entries together makes isTeleporting false and lets a new teleport start.
     */
    private void cleanupTeleport(UUID playerId) {
        teleporting.remove(playerId);
        teleportLocations.remove(playerId);
        teleportTasks.remove(playerId);
    }

    public boolean isTeleporting(UUID playerId) {
        return teleporting.getOrDefault(playerId, false);
    }

    public Location getTeleportStartLocation(UUID playerId) {
        // Null when no teleport is pending.
        return teleportLocations.get(playerId);
    }
}
