/*
 * Handles /setwarp. After the player, world, permission and argument checks, it asks WarpManager
 * to create a warp with an empty lore list at the player's current location. It then replies with
 * the name, the world and the block coordinates.
 */
package com.zalvivan.fancytpa.commands;

import com.zalvivan.fancytpa.FancyTPA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * Creates a warp at the player's location.
 */
public class SetWarpCommand implements CommandExecutor {

    private final FancyTPA plugin;

    public SetWarpCommand(FancyTPA plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(plugin.getConfigManager().getMessageComponent("general.player-only"));
            return true;
        }

        if (!plugin.getConfigManager().isWorldAllowed(player.getWorld().getName())) {
            player.sendMessage(plugin.getConfigManager().getMessageComponent("general.world-not-allowed"));
            return true;
        }

        // This uses a separate node from fancytpa.warp, so a player may be able to use warps
        // without being able to create them.
        if (!player.hasPermission("fancytpa.warp.set")) {
            player.sendMessage(plugin.getConfigManager().getMessageComponent("general.no-permission"));
            return true;
        }

        // With no name there is nothing to create, so the player gets the usage text.
        if (args.length == 0) {
            player.sendMessage(plugin.getConfigManager().getMessageComponent("warp.usage-setwarp"));
            return true;
        }

        // The name doubles as the display name; a name taken in any letter case is refused
        if (!plugin.getWarpManager().createWarp(args[0], args[0], new ArrayList<>(), player.getLocation())) {
            // This branch runs only when createWarp returns false.
            player.sendMessage(plugin.getConfigManager().getMessageComponent("warp.already-exists", "warp", args[0]));
            return true;
        }

        // The reply shows block coordinates, which are floored, so standing at x -0.3 reads as -1
        // and x 10.7 reads as 10.
        Map<String, String> placeholders = new HashMap<>();
        placeholders.put("warp", args[0]);
        placeholders.put("world", player.getWorld().getName());
        placeholders.put("x", String.valueOf(player.getLocation().getBlockX()));
        placeholders.put("y", String.valueOf(player.getLocation().getBlockY()));
        placeholders.put("z", String.valueOf(player.getLocation().getBlockZ()));
        // warp.set-success can use {warp}, {world}, {x}, {y} and {z}; any other braces stay in the
        // text as written.
        player.sendMessage(plugin.getConfigManager().getMessageComponent("warp.set-success", placeholders));
        return true;
    }
}
