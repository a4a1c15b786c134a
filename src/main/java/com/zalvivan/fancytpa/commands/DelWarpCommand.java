/*
 * Handles /delwarp. A player in an allowed world who holds fancytpa.warp.delete names a warp, and
 * the boolean from WarpManager.deleteWarp picks between the not-found reply and the success reply.
 */
package com.zalvivan.fancytpa.commands;

import com.zalvivan.fancytpa.FancyTPA;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * Deletes a warp.
 */
public class DelWarpCommand implements CommandExecutor {

    private final FancyTPA plugin;

    public DelWarpCommand(FancyTPA plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // Checks run in a fixed order: player, then world, then permission, then argument. The
        // first check that fails sends its message and stops.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(plugin.getConfigManager().getMessageComponent("general.player-only"));
            return true;
        }

        if (!plugin.getConfigManager().isWorldAllowed(player.getWorld().getName())) {
            player.sendMessage(plugin.getConfigManager().getMessageComponent("general.world-not-allowed"));
            return true;
        }

        if (!player.hasPermission("fancytpa.warp.delete")) {
            player.sendMessage(plugin.getConfigManager().getMessageComponent("general.no-permission"));
            return true;
        }

        // Only args[0] is used; any further words are ignored.
        if (args.length == 0) {
            player.sendMessage(plugin.getConfigManager().getMessageComponent("warp.usage-delwarp"));
            return true;
        }

        // The name is passed exactly as typed, and the same text fills {warp} in both replies.
        if (!plugin.getWarpManager().deleteWarp(args[0])) {
            player.sendMessage(plugin.getConfigManager().getMessageComponent("warp.not-found", "warp", args[0]));
            return true;
        }

        player.sendMessage(plugin.getConfigManager().getMessageComponent("warp.delete-success", "warp", args[0]));
        // Every branch returns true, so Bukkit never adds the usage text from plugin.yml on top of
        // the plugin's own messages.
        return true;
    }
}
