/*
 * Handles teleport requests between players from sending through expiry, withdrawal, acceptance or
 * denial, and then runs a delayed, cancellable teleport that lands the moving player on a checked
 * safe spot. Requests live in one map keyed by the receiving player: sendRequest stores them, and
 * a scheduled timer, withdrawRequest, acceptRequest, denyRequest or the auto-accept path removes
 * them. Both accept paths hand the request to executeTeleport. executeTeleport records the moving
 * player in the teleporting, start-location and task maps, which cancelTeleport and the per-second
 * countdown both read and clear. Per-player opt-out and auto-accept flags are kept only in memory
 * maps, with their defaults applied when they are read.
 */
package com.zalvivan.fancytpa.managers;

import com.zalvivan.fancytpa.FancyTPA;
import com.zalvivan.fancytpa.models.TPARequest;
import com.zalvivan.fancytpa.models.TPAType;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class TPAManager {
    
    private final FancyTPA plugin;
    private final ConfigManager configManager;
    
    /**
     * Holds at most one request per receiving player. A new request to the same player, from
     * anyone, replaces the stored one. Entries are removed by the expiry timer, withdrawal,
     * accept, deny or auto-accept.
     */
    private final Map<UUID, TPARequest> pendingRequests = new ConcurrentHashMap<>();
    /**
     * Opt-out flags per player. A missing entry reads as enabled, so only players who have toggled
     * ever get an entry.
     */
    private final Map<UUID, Boolean> tpaToggle = new ConcurrentHashMap<>();
    /**
     * Auto-accept flags per player. A missing entry reads as off.
     */
    private final Map<UUID, Boolean> tpaAuto = new ConcurrentHashMap<>();
    /**
     * True while a countdown runs for the moving player. cancelTeleport sets it to false instead
     * of removing it, and the countdown task reads it on every run to decide whether to stop.
     */
    private final Map<UUID, Boolean> teleporting = new ConcurrentHashMap<>();
    /**
     * A clone of where the moving player stood when the countdown began, exposed through
     * getTeleportLocation and cleared when the countdown ends or is cancelled.
     */
    private final Map<UUID, Location> teleportLocations = new ConcurrentHashMap<>();
    /**
     * The running countdown task for each moving player, kept so cancelTeleport can stop it before
     * its next run.
     */
    private final Map<UUID, BukkitTask> teleportTasks = new ConcurrentHashMap<>();
    
    // Dangerous materials that make a location unsafe
    private static final Set<Material> DANGEROUS_BLOCKS = EnumSet.of(
        Material.LAVA,
        Material.FIRE,
        Material.SOUL_FIRE,
        Material.CACTUS,
        Material.SWEET_BERRY_BUSH,
        Material.MAGMA_BLOCK,
        Material.WITHER_ROSE,
        Material.POWDER_SNOW,
        Material.CAMPFIRE,
        Material.SOUL_CAMPFIRE,
        Material.POINTED_DRIPSTONE
    );
    
    /**
     * Reads the config manager once at construction, so the plugin must already hold its
     * ConfigManager when this manager is created.
     */
    public TPAManager(FancyTPA plugin) {
        this.plugin = plugin;
        this.configManager = plugin.getConfigManager();
    }
    
    /**
     * Check if a location is safe for teleporting
     */
    public boolean isSafeLocation(Location location) {
        // A spot is accepted only when every check below passes, in this order: inside the world's
        // height, something to land on within ten blocks, no hazard at feet or ground, room for
        // feet and head, and no lava beside the feet. A null location or world is rejected first.
        if (location == null || location.getWorld() == null) {
            return false;
        }
        
        World world = location.getWorld();
        
        // Check if location is in void
        if (location.getY() < world.getMinHeight() + 1) {
            // Any Y below the minimum height plus one fails. For example, with a minimum height of
            // -64, a Y of -63.5 is rejected.
            return false;
        }
        
        // feet is the block containing the location, head is the one above it, and ground is the
        // one below. Every later check uses only these three blocks and the feet block's side
        // neighbours.
        Block feet = location.getBlock();
        Block head = feet.getRelative(BlockFace.UP);
        Block ground = feet.getRelative(BlockFace.DOWN);
        
        // Check if there's a solid block to stand on OR if falling is unsafe
        if (!ground.getType().isSolid() && !isWaterSafe(ground)) {
            // Check if player would fall into void from normal height
            if (!hasGroundBelow(location, 10)) {
                // Reached only when the block below is neither solid nor water. The spot is still
                // allowed if hasGroundBelow finds solid ground or water within ten blocks down, so
                // a short fall is accepted.
                return false;
            }
        }
        
        // Check if feet are in a dangerous block
        if (isDangerousBlock(feet.getType())) {
            return false;
        }
        
        // Check if ground is dangerous
        if (isDangerousBlock(ground.getType())) {
            return false;
        }
        
        // Neither feet nor head may be inside a solid block
        if (!((!feet.getType().isSolid() || feet.isLiquid()) && !head.getType().isSolid())) {
            // Passes when the feet block is non-solid or liquid and the head block is non-solid.
            // For example, standing in water with air above passes, while a stone block at head
            // height fails.
            return false;
        }
        
        // Check adjacent blocks for lava
        for (BlockFace face : new BlockFace[]{BlockFace.NORTH, BlockFace.SOUTH, BlockFace.EAST, BlockFace.WEST}) {
            // Only the four horizontal neighbours at feet level are tested for lava. Diagonals and
            // the blocks beside the head are not examined.
            Block adjacent = feet.getRelative(face);
            if (adjacent.getType() == Material.LAVA) {
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Check if water at location is safe
     */
    private boolean isWaterSafe(Block block) {
        // Only the plain WATER material counts. This lets a water block below the feet stand in
        // for solid ground in isSafeLocation.
        return block.getType() == Material.WATER;
    }
    
    /**
     * Check if there is ground within maxDepth blocks below
     */
    private boolean hasGroundBelow(Location location, int maxDepth) {
        World world = location.getWorld();
        if (world == null) return false;
        
        int startY = location.getBlockY();
        int minY = world.getMinHeight();
        
        // Scans straight down for up to maxDepth blocks, starting with the block just under the
        // location and clamped at the world minimum. With startY 64 and maxDepth 10 it checks Y 63
        // down to 54. The first solid or water block means true, lava met first means false, and
        // running out of range also gives false.
        for (int y = startY - 1; y >= Math.max(startY - maxDepth, minY); y--) {
            Block block = world.getBlockAt(location.getBlockX(), y, location.getBlockZ());
            if (block.getType().isSolid() || block.getType() == Material.WATER) {
                return true;
            }
            if (block.getType() == Material.LAVA) {
                return false;
            }
        }
        
        return false;
    }
    
    /**
     * Check if a material is dangerous
     */
    private boolean isDangerousBlock(Material material) {
        return DANGEROUS_BLOCKS.contains(material);
    }
    
    /**
     * Find a safe location near the specified location
     */
    public Location findSafeLocation(Location center, int radius) {
        // Returns the center itself when it is already safe. Otherwise it returns the first safe
        // spot found in square rings of growing size, or null when nothing within radius is safe
        // or the input is null.
        if (center == null || center.getWorld() == null) {
            return null;
        }
        
        // First check the exact location
        if (isSafeLocation(center)) {
            return center;
        }
        
        World world = center.getWorld();
        int centerX = center.getBlockX();
        int centerY = center.getBlockY();
        int centerZ = center.getBlockZ();
        
        // Search outward ring by ring
        for (int r = 1; r <= radius; r++) {
            // Each ring r covers only the border of a square with side 2r+1. Ring 1 therefore
            // tests 8 columns and ring 2 tests 16, visited with x in the outer loop from -r to r.
            for (int x = -r; x <= r; x++) {
                for (int z = -r; z <= r; z++) {
                    // Only check perimeter of current radius
                    if (Math.abs(x) != r && Math.abs(z) != r) {
                        continue;
                    }
                    
                    // Check different Y levels
                    for (int yOffset = 0; yOffset <= 3; yOffset++) {
                        // Y levels are tried nearest first. For each yOffset, the directions 0, -1
                        // and 1 give centerY, centerY - yOffset and centerY + yOffset, so yOffset
                        // 2 tests centerY, centerY-2 and centerY+2. The search reaches at most
                        // three blocks up or down.
                        for (int yDir : new int[]{0, -1, 1}) {
                            int checkY = centerY + (yOffset * yDir);
                            // Adding 0.5 to X and Z puts the candidate at the middle of the block
                            // column. Y stays at the block's bottom, and the original yaw and
                            // pitch are carried over so the player keeps facing the same way.
                            Location checkLoc = new Location(
                                world,
                                centerX + x + 0.5,
                                checkY,
                                centerZ + z + 0.5,
                                center.getYaw(),
                                center.getPitch()
                            );
                            
                            if (isSafeLocation(checkLoc)) {
                                return checkLoc;
                            }
                        }
                    }
                }
            }
        }
        
        return null;
    }
    
    /**
     * Send a TPA request
     */
    public boolean sendRequest(Player sender, Player target, TPAType type) {
        // Check if trying to TPA to self
        if (sender.equals(target)) {
            // The checks run in a fixed order: self-request, target opt-out, target world, sender
            // world, then duplicate. Each failure messages only the sender and returns false
            // without storing anything.
            sender.sendMessage(configManager.getMessageComponent("tpa.self"));
            return false;
        }
        
        // Check if target has TPA enabled
        if (!isTPAEnabled(target.getUniqueId())) {
            sender.sendMessage(configManager.getMessageComponent("tpa.target-disabled"));
            return false;
        }
        
        // Check if target is in allowed world
        if (!configManager.isWorldAllowed(target.getWorld().getName())) {
            sender.sendMessage(configManager.getMessageComponent("tpa.target-world-restricted", "player", target.getName()));
            return false;
        }
        
        // Check if sender is in allowed world
        if (!configManager.isWorldAllowed(sender.getWorld().getName())) {
            sender.sendMessage(configManager.getMessageComponent("general.world-not-allowed"));
            return false;
        }
        
        // Check if already has pending request to this player
        TPARequest existing = pendingRequests.get(target.getUniqueId());
        // A repeat is blocked only when the stored request for this target came from the same
        // sender and has not yet expired. A request from a different sender, or an expired one,
        // falls through and is overwritten below.
        if (existing != null && existing.getSenderId().equals(sender.getUniqueId()) && 
            !existing.isExpired(configManager.getRequestExpiry())) {
            sender.sendMessage(configManager.getMessageComponent("tpa.already-sent", "player", target.getName()));
            return false;
        }
        
        // Create the request
        TPARequest request = new TPARequest(sender.getUniqueId(), target.getUniqueId(), type);
        // Overwrites any request already waiting for this target, so a target holds only the
        // newest one. The earlier sender receives no message about the replacement.
        pendingRequests.put(target.getUniqueId(), request);
        
        // Send messages with placeholders
        Map<String, String> senderPlaceholders = new HashMap<>();
        senderPlaceholders.put("player", target.getName());
        senderPlaceholders.put("type", type.getDisplayName());
        
        sender.sendMessage(configManager.getMessageComponent("tpa.sent", senderPlaceholders));
        sender.sendMessage(configManager.getMessageComponent("tpa.withdraw-hint"));
        configManager.playSound(sender, "request-sent");
        
        // Check if auto-accept is enabled
        if (type == TPAType.TPA && isAutoAccept(target.getUniqueId())) {
            // Auto-accept the request
            Map<String, String> autoAcceptSenderPlaceholders = new HashMap<>();
            // Auto-accept applies only to the TPA type, where the request's sender is the one who
            // moves. Other types always wait for the target's answer.
            autoAcceptSenderPlaceholders.put("player", target.getName());
            autoAcceptSenderPlaceholders.put("type", type.getDisplayName());
            
            sender.sendMessage(configManager.getMessageComponent("tpa.auto-accepted-sender", autoAcceptSenderPlaceholders));
            
            Map<String, String> autoAcceptTargetPlaceholders = new HashMap<>();
            autoAcceptTargetPlaceholders.put("player", sender.getName());
            autoAcceptTargetPlaceholders.put("type", type.getDisplayName());
            
            target.sendMessage(configManager.getMessageComponent("tpa.auto-accepted-target", autoAcceptTargetPlaceholders));
            configManager.playSound(target, "auto-accepted");
            
            // Execute the teleport immediately
            executeTeleport(request);
            // The request is removed right after executeTeleport has scheduled the countdown, so
            // it never stays pending once auto-accepted. The teleport itself still waits for the
            // configured delay.
            pendingRequests.remove(target.getUniqueId());
            return true;
        }
        
        // Send message to target (normal flow)
        Map<String, String> targetPlaceholders = new HashMap<>();
        targetPlaceholders.put("player", sender.getName());
        targetPlaceholders.put("type", type.getDisplayName());
        
        // Empty lines before and after frame the incoming-request block in the target's chat.
        target.sendMessage(Component.empty());
        target.sendMessage(configManager.getMessageComponent("tpa.received", targetPlaceholders));
        configManager.playSound(target, "request-received");
        target.sendMessage(configManager.getMessageComponent("tpa.accept-hint"));
        target.sendMessage(configManager.getMessageComponent("tpa.deny-hint"));
        target.sendMessage(Component.empty());
        
        // Schedule expiry
        int expiryTime = configManager.getRequestExpiry();
        // Expiry is converted from seconds to server ticks at 20 per second; for example, 60
        // seconds becomes 1200 ticks. When the timer fires, it removes the entry and notifies both
        // players only if the stored request still equals this one. A request already accepted,
        // denied or withdrawn therefore produces no message.
        new BukkitRunnable() {
            @Override
            public void run() {
                TPARequest current = pendingRequests.get(target.getUniqueId());
                if (current != null && current.equals(request)) {
                    pendingRequests.remove(target.getUniqueId());
                    
                    // Both players are looked up again by UUID because either may have logged off
                    // during the wait. An offline player simply gets no message.
                    Player senderPlayer = Bukkit.getPlayer(sender.getUniqueId());
                    Player targetPlayer = Bukkit.getPlayer(target.getUniqueId());
                    
                    if (senderPlayer != null) {
                        senderPlayer.sendMessage(configManager.getMessageComponent("tpa.expired-sender", "player", target.getName()));
                    }
                    if (targetPlayer != null) {
                        targetPlayer.sendMessage(configManager.getMessageComponent("tpa.expired-target", "player", sender.getName()));
                    }
                }
            }
        }.runTaskLater(plugin, expiryTime * 20L);
        
        return true;
    }
    
    /**
     * Withdraw a sent TPA request
     */
    public boolean withdrawRequest(Player sender) {
        // Find the request where this player is the sender
        UUID targetUUID = null;
        TPARequest request = null;
        
        // Picks the first unexpired request whose sender is this player. Because requests are
        // keyed by target, a sender can have requests waiting at several targets, and the map's
        // iteration order decides which one is withdrawn.
        for (Map.Entry<UUID, TPARequest> entry : pendingRequests.entrySet()) {
            TPARequest tpaRequest = entry.getValue();
            if (tpaRequest.getSenderId().equals(sender.getUniqueId()) && 
                !tpaRequest.isExpired(configManager.getRequestExpiry())) {
                targetUUID = entry.getKey();
                request = tpaRequest;
                break;
            }
        }
        
        if (request == null) {
            sender.sendMessage(configManager.getMessageComponent("tpa.no-sent-request"));
            return false;
        }
        
        pendingRequests.remove(targetUUID);
        
        // Get target player if online
        Player target = Bukkit.getPlayer(targetUUID);
        // The target may be offline, so the sender's message falls back to the literal name
        // Unknown.
        String targetName = target != null ? target.getName() : "Unknown";
        
        // Send messages
        Map<String, String> senderPlaceholders = new HashMap<>();
        senderPlaceholders.put("player", targetName);
        senderPlaceholders.put("type", request.getType().getDisplayName());
        
        sender.sendMessage(configManager.getMessageComponent("tpa.withdraw-sender", senderPlaceholders));
        configManager.playSound(sender, "request-denied");
        
        if (target != null) {
            Map<String, String> targetPlaceholders = new HashMap<>();
            targetPlaceholders.put("player", sender.getName());
            targetPlaceholders.put("type", request.getType().getDisplayName());
            
            target.sendMessage(configManager.getMessageComponent("tpa.withdraw-target", targetPlaceholders));
            configManager.playSound(target, "request-denied");
        }
        
        return true;
    }
    
    /**
     * Accept a TPA request
     */
    public boolean acceptRequest(Player target) {
        // Takes whatever request is stored for this player without its own expiry test. Expiry is
        // enforced only by the timer scheduled in sendRequest.
        TPARequest request = pendingRequests.get(target.getUniqueId());
        if (request == null) {
            target.sendMessage(configManager.getMessageComponent("tpa.no-request"));
            return false;
        }
        
        Player sender = Bukkit.getPlayer(request.getSenderId());
        // If the sender is offline, the request is discarded rather than kept for later.
        if (sender == null) {
            target.sendMessage(configManager.getMessageComponent("tpa.sender-offline"));
            pendingRequests.remove(target.getUniqueId());
            return false;
        }
        
        // One placeholder map, naming the target, is shared by both players' messages.
        Map<String, String> placeholders = new HashMap<>();
        placeholders.put("player", target.getName());
        placeholders.put("type", request.getType().getDisplayName());
        
        target.sendMessage(configManager.getMessageComponent("tpa.accepted-target", placeholders));
        configManager.playSound(target, "request-accepted");
        sender.sendMessage(configManager.getMessageComponent("tpa.accepted-sender", placeholders));
        configManager.playSound(sender, "request-accepted");
        
        // Teleport
        executeTeleport(request);
        
        // Removal comes after executeTeleport, which only schedules the countdown and returns at
        // once. The request is therefore gone before any teleport happens.
        pendingRequests.remove(target.getUniqueId());
        return true;
    }
    
    /**
     * Deny a TPA request
     */
    public boolean denyRequest(Player target) {
        TPARequest request = pendingRequests.get(target.getUniqueId());
        if (request == null) {
            target.sendMessage(configManager.getMessageComponent("tpa.no-request"));
            return false;
        }
        
        // The sender may be offline. In that case the target is still told and the request is
        // still removed.
        Player sender = Bukkit.getPlayer(request.getSenderId());
        
        Map<String, String> placeholders = new HashMap<>();
        placeholders.put("type", request.getType().getDisplayName());
        
        target.sendMessage(configManager.getMessageComponent("tpa.denied-target", placeholders));
        configManager.playSound(target, "request-denied");
        
        if (sender != null) {
            // The player placeholder is added only at this point, so the target's message is built
            // from the type alone.
            placeholders.put("player", target.getName());
            sender.sendMessage(configManager.getMessageComponent("tpa.denied-sender", placeholders));
            configManager.playSound(sender, "request-denied");
        }
        
        pendingRequests.remove(target.getUniqueId());
        return true;
    }
    
    /**
     * Execute the teleport with delay
     */
    private void executeTeleport(TPARequest request) {
        Player actualSender;
        Player actualTarget;
        
        // Decides who moves. For TPA, the request sender travels to the request target; for any
        // other type the roles swap and the request target travels to the sender. From here on,
        // actualSender is always the player who moves.
        if (request.getType() == TPAType.TPA) {
            actualSender = Bukkit.getPlayer(request.getSenderId());
            actualTarget = Bukkit.getPlayer(request.getTargetId());
        } else {
            // Otherwise the target teleports to the sender
            actualSender = Bukkit.getPlayer(request.getTargetId());
            actualTarget = Bukkit.getPlayer(request.getSenderId());
        }
        
        // If either player is offline, nothing is scheduled and no one is messaged.
        if (actualSender == null || actualTarget == null) {
            return;
        }
        
        // Start teleport countdown
        teleporting.put(actualSender.getUniqueId(), true);
        // The flag and starting point are stored before the task is scheduled, so cancelTeleport
        // and getTeleportLocation can see them as soon as the countdown exists.
        teleportLocations.put(actualSender.getUniqueId(), actualSender.getLocation().clone());
        
        int delay = configManager.getTeleportDelay();
        
        // Runs immediately and then every 20 ticks, about once a second. With delay 3 it sends 3,
        // 2 and 1 on the first three runs and teleports on the fourth; with delay 0 it teleports
        // on the first run.
        BukkitTask task = new BukkitRunnable() {
            int countdown = delay;
            
            @Override
            public void run() {
                // Checked on every run, so the countdown stops without teleporting once the moving
                // player's flag is false or absent.
                if (!isTeleporting(actualSender.getUniqueId())) {
                    teleportTasks.remove(actualSender.getUniqueId());
                    cancel();
                    return;
                }
                
                if (countdown > 0) {
                    actualSender.sendMessage(configManager.getMessageComponent("tpa.countdown", "time", String.valueOf(countdown)));
                    configManager.playSound(actualSender, "countdown");
                    countdown--;
                } else {
                    // Check if target is still online
                    if (actualTarget.isOnline()) {
                        // The destination is read when the countdown ends, not when the request
                        // was accepted, so it follows the target if they moved during the wait.
                        Location targetLocation = actualTarget.getLocation();
                        
                        // Check if target location is safe
                        if (!isSafeLocation(targetLocation)) {
                            // Try to find a safe nearby location
                            Location safeLocation = findSafeLocation(targetLocation, 5);
                            // An unsafe destination triggers a search up to 5 blocks out. If none
                            // is found, the player stays put and is told the spot is unsafe.
                            if (safeLocation != null) {
                                actualSender.teleport(safeLocation);
                                actualSender.sendMessage(configManager.getMessageComponent("tpa.teleported-safe"));
                                configManager.playSound(actualSender, "teleport");
                            } else {
                                // Cancel teleport if no safe location found
                                actualSender.sendMessage(configManager.getMessageComponent("tpa.unsafe-location"));
                                configManager.playSound(actualSender, "teleport-cancelled");
                            }
                        } else {
                            actualSender.teleport(targetLocation);
                            actualSender.sendMessage(configManager.getMessageComponent("tpa.teleported"));
                            configManager.playSound(actualSender, "teleport");
                        }
                    }
                    
                    // Cleanup runs whatever the outcome, including when the target went offline,
                    // in which case the moving player gets no message at all.
                    teleporting.remove(actualSender.getUniqueId());
                    teleportLocations.remove(actualSender.getUniqueId());
                    teleportTasks.remove(actualSender.getUniqueId());
                    cancel();
                }
            }
        }.runTaskTimer(plugin, 0L, 20L);
        
        // Stored so cancelTeleport can stop the task early.
        teleportTasks.put(actualSender.getUniqueId(), task);
    }
    
    /**
     * Cancel pending teleport (called when player moves)
     */
    public void cancelTeleport(Player player) {
        UUID uuid = player.getUniqueId();
        // Acts only while a countdown is active, so calls after the first send no further message.
        // The flag is set to false rather than removed, and the task is cancelled so it does not
        // run again.
        if (teleporting.getOrDefault(uuid, false)) {
            teleporting.put(uuid, false);
            teleportLocations.remove(uuid);
            
            BukkitTask task = teleportTasks.remove(uuid);
            if (task != null) {
                task.cancel();
            }
            
            player.sendMessage(configManager.getMessageComponent("tpa.cancelled-move"));
            configManager.playSound(player, "teleport-cancelled");
        }
    }
    
    /**
     * Toggle TPA enabled/disabled
     */
    public boolean toggleTPA(Player player) {
        UUID uuid = player.getUniqueId();
        // A missing entry counts as enabled, so a player's first toggle turns requests off and
        // returns false.
        boolean newState = !tpaToggle.getOrDefault(uuid, true);
        tpaToggle.put(uuid, newState);
        
        if (newState) {
            player.sendMessage(configManager.getMessageComponent("toggle.enabled"));
        } else {
            player.sendMessage(configManager.getMessageComponent("toggle.disabled"));
        }
        
        return newState;
    }
    
    /**
     * Toggle auto-accept TPA requests
     */
    public boolean toggleAuto(Player player) {
        UUID uuid = player.getUniqueId();
        // A missing entry counts as off, so a player's first toggle turns auto-accept on and
        // returns true.
        boolean newState = !tpaAuto.getOrDefault(uuid, false);
        tpaAuto.put(uuid, newState);
        
        if (newState) {
            player.sendMessage(configManager.getMessageComponent("auto.enabled"));
        } else {
            player.sendMessage(configManager.getMessageComponent("auto.disabled"));
        }
        
        return newState;
    }
    
    /**
     * Check if TPA is enabled for a player
     */
    public boolean isTPAEnabled(UUID uuid) {
        return tpaToggle.getOrDefault(uuid, true);
    }
    
    /**
     * Check if auto-accept is enabled for a player
     */
    public boolean isAutoAccept(UUID uuid) {
        return tpaAuto.getOrDefault(uuid, false);
    }
    
    /**
     * Check if player is currently teleporting
     */
    public boolean isTeleporting(UUID uuid) {
        return teleporting.getOrDefault(uuid, false);
    }
    
    /**
     * Get teleport start location
     */
    public Location getTeleportLocation(UUID uuid) {
        return teleportLocations.get(uuid);
    }
    
    /**
     * Check if player has pending request
     */
    public boolean hasPendingRequest(UUID uuid) {
        // Keyed by the receiving player: true means a request is waiting for this player, not that
        // this player sent one. An entry may remain briefly after isExpired would report it
        // expired, until the timer removes it.
        return pendingRequests.containsKey(uuid);
    }
    
    /**
     * Get pending request for player
     */
    public TPARequest getPendingRequest(UUID uuid) {
        return pendingRequests.get(uuid);
    }
    
    /**
     * Get list of players available for TPA
     */
    public List<Player> getAvailablePlayers(Player exclude) {
        List<Player> available = new ArrayList<>();
        // Keeps online players other than exclude who accept requests and stand in an allowed
        // world, matching the target checks in sendRequest. A null exclude leaves every online
        // player eligible.
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (player.equals(exclude)) continue;
            if (!isTPAEnabled(player.getUniqueId())) continue;
            if (!configManager.isWorldAllowed(player.getWorld().getName())) continue;
            available.add(player);
        }
        return available;
    }
}
