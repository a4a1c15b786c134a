/*
 * Saves a home slot for a player after the player, allowed-world and fancytpa.home.set checks
 * pass. The slot comes from the first argument, read as a 1-based number bounded by the player's
 * home limit. With no argument, findFirstEmptySlot picks the lowest free slot instead. The home
 * manager's setHome decides success, and on success the reply reports the slot, world and block
 * coordinates.
 */
package com.zalvivan.fancytpa.commands;

import com.zalvivan.fancytpa.FancyTPA;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * Sets a home for a player.
 */
public class SetHomeCommand implements CommandExecutor {

    private final FancyTPA plugin;

    public SetHomeCommand(FancyTPA plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(plugin.getConfigManager().getMessageComponent("general.player-only"));
            return true;
        }

        Player player = (Player) sender;

        if (!plugin.getConfigManager().isWorldAllowed(player.getWorld().getName())) {
            player.sendMessage(plugin.getConfigManager().getMessageComponent("general.world-not-allowed"));
            return true;
        }

        if (!player.hasPermission("fancytpa.home.set")) {
            player.sendMessage(plugin.getConfigManager().getMessageComponent("general.no-permission"));
            return true;
        }

        // 解析槽位编号 (1-based for users, 0-based internally)
        int maxHomes = plugin.getHomeManager().getMaxHomes(player);
        int targetSlot;
        // Example with a limit of 4: if slots 0 and 2 are taken, slot 1 is chosen and reported as
        // home 2. When every slot below the limit is taken, -1 comes back and the no-empty-slot
        // message is sent.
        if (args.length == 0) {
            targetSlot = findFirstEmptySlot(player, maxHomes);
            if (targetSlot == -1) {
                player.sendMessage(plugin.getConfigManager().getMessageComponent("home.no-empty-slot"));
                return true;
            }
        } else {
            try {
                // With a limit of 3, "1" to "3" map to slots 0 to 2. "0" or "5" fall outside and
                // get the invalid-slot message. Non-numeric or out-of-int-range text throws and
                // gets the sethome usage message.
                targetSlot = Integer.parseInt(args[0]) - 1; // Convert to 0-based
                if (targetSlot < 0 || targetSlot >= maxHomes) {
                    Map<String, String> placeholders = new HashMap<>();
                    placeholders.put("max", String.valueOf(maxHomes));
                    player.sendMessage(plugin.getConfigManager().getMessageComponent("home.invalid-slot", placeholders));
                    return true;
                }
            } catch (NumberFormatException e) {
                player.sendMessage(plugin.getConfigManager().getMessageComponent("home.usage-sethome"));
                return true;
            }
        }

        // 设置 Home
        boolean success = plugin.getHomeManager().setHome(player, targetSlot);

        if (success) {
            Map<String, String> placeholders = new HashMap<>();
            placeholders.put("slot", String.valueOf(targetSlot + 1));
            // World and coordinates are read from the player's location at the moment of the
            // reply. getBlockX and its siblings give floored integers, so x of -3.5 shows as -4.
            placeholders.put("world", player.getWorld().getName());
            placeholders.put("x", String.valueOf(player.getLocation().getBlockX()));
            placeholders.put("y", String.valueOf(player.getLocation().getBlockY()));
            placeholders.put("z", String.valueOf(player.getLocation().getBlockZ()));

            player.sendMessage(plugin.getConfigManager().getMessageComponent("home.set-success", placeholders));
            plugin.getConfigManager().playSound(player, "home-set");
        } else {
            player.sendMessage(plugin.getConfigManager().getMessageComponent("home.set-failed"));
        }

        return true;
    }

    /**
     * Checks slots 0 up to maxHomes - 1 in order and returns the first one hasHome reports as
     * empty. It returns -1 when all are taken, and also at once when maxHomes is 0 or less; the
     * caller treats -1 as no empty slot.
     */
    private int findFirstEmptySlot(Player player, int maxHomes) {
        for (int i = 0; i < maxHomes; i++) {
            if (!plugin.getHomeManager().hasHome(player.getUniqueId(), i)) {
                return i;
            }
        }
        return -1;
    }
}
