/*
 * Deletes one of the player's numbered home slots. The checks run in order: player sender, allowed
 * world, the fancytpa.home.delete permission and a present argument. Next, the argument must parse
 * as a 1-based number within the player's home limit, and it must name an occupied slot. Only then
 * does the home manager delete the home, and the boolean it returns picks the reply.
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
 * Deletes a home from a player.
 */
public class DelHomeCommand implements CommandExecutor {

    private final FancyTPA plugin;

    public DelHomeCommand(FancyTPA plugin) {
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

        if (!player.hasPermission("fancytpa.home.delete")) {
            player.sendMessage(plugin.getConfigManager().getMessageComponent("general.no-permission"));
            return true;
        }

        // With no argument the usage message is sent, because deletion has no default slot.
        if (args.length == 0) {
            player.sendMessage(plugin.getConfigManager().getMessageComponent("home.usage-delhome"));
            return true;
        }

        // 解析槽位编号 (1-based for users, 0-based internally)
        int maxHomes = plugin.getHomeManager().getMaxHomes(player);
        int targetSlot;
        // Example with a limit of 3: "3" becomes slot 2 and passes, while "4" (slot 3) and "0"
        // (slot -1) get the invalid-slot message showing max 3. Text such as "a", or a number too
        // large for an int, throws NumberFormatException and gets the usage message.
        try {
            targetSlot = Integer.parseInt(args[0]) - 1; // Convert to 0-based
            if (targetSlot < 0 || targetSlot >= maxHomes) {
                Map<String, String> placeholders = new HashMap<>();
                placeholders.put("max", String.valueOf(maxHomes));
                player.sendMessage(plugin.getConfigManager().getMessageComponent("home.invalid-slot", placeholders));
                return true;
            }
        } catch (NumberFormatException e) {
            player.sendMessage(plugin.getConfigManager().getMessageComponent("home.usage-delhome"));
            return true;
        }

        // 检查是否有该槽位的 Home
        if (!plugin.getHomeManager().hasHome(player.getUniqueId(), targetSlot)) {
            // The slot is turned back into the 1-based number the player typed, so slot 2 is shown
            // as 3.
            Map<String, String> placeholders = new HashMap<>();
            placeholders.put("slot", String.valueOf(targetSlot + 1));
            player.sendMessage(plugin.getConfigManager().getMessageComponent("home.slot-empty", placeholders));
            return true;
        }

        // 删除 Home
        boolean success = plugin.getHomeManager().deleteHome(player.getUniqueId(), targetSlot);

        // Only a true result plays the home-delete sound. A false result sends the failed message
        // without a sound.
        if (success) {
            Map<String, String> placeholders = new HashMap<>();
            placeholders.put("slot", String.valueOf(targetSlot + 1));

            player.sendMessage(plugin.getConfigManager().getMessageComponent("home.delete-success", placeholders));
            plugin.getConfigManager().playSound(player, "home-delete");
        } else {
            player.sendMessage(plugin.getConfigManager().getMessageComponent("home.delete-failed"));
        }

        return true;
    }
}
