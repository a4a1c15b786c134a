/*
 * Handles the back command for players only. The checks run in a fixed order: the fancytpa.back
 * permission, then the general world allow-list, then a separate back-specific world check. Only
 * after all three pass is the teleport handed to the back manager. Each refusal sends one
 * configured message and stops there.
 */
package com.zalvivan.fancytpa.commands;

import com.zalvivan.fancytpa.FancyTPA;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * Backs a player to the previous location.
 */
public class BackCommand implements CommandExecutor {

    /**
     * Plugin instance through which the config manager and back manager are reached on every call.
     */
    private final FancyTPA plugin;

    public BackCommand(FancyTPA plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // Console and other non-player senders get the player-only message. Every branch returns
        // true, so Bukkit never prints the command's usage text.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(plugin.getConfigManager().getMessageComponent("general.player-only"));
            return true;
        }

        if (!player.hasPermission("fancytpa.back")) {
            player.sendMessage(plugin.getConfigManager().getMessageComponent("general.no-permission"));
            return true;
        }

        if (!plugin.getConfigManager().isWorldAllowed(player.getWorld().getName())) {
            player.sendMessage(plugin.getConfigManager().getMessageComponent("general.world-not-allowed"));
            return true;
        }

        if (!plugin.getConfigManager().isBackWorldAllowed(player.getWorld().getName())) {
            player.sendMessage(plugin.getConfigManager().getMessageComponent("back.world-not-allowed"));
            return true;
        }

        plugin.getBackManager().teleportBack(player);
        return true;
    }
}
