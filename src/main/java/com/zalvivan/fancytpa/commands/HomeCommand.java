/*
 * Opens a home GUI for a player sender who is in an allowed world and holds fancytpa.home. The
 * world check runs before the permission check, so a player lacking permission in a blocked world
 * sees the world message. Other senders get the player-only message.
 */
package com.zalvivan.fancytpa.commands;

import com.zalvivan.fancytpa.FancyTPA;
import com.zalvivan.fancytpa.gui.HomeGui;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * Opens the home GUI for a player.
 */
public class HomeCommand implements CommandExecutor {

    private final FancyTPA plugin;

    public HomeCommand(FancyTPA plugin) {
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

        if (!player.hasPermission("fancytpa.home")) {
            player.sendMessage(plugin.getConfigManager().getMessageComponent("general.no-permission"));
            return true;
        }

        // 直接打开GUI界面
        HomeGui gui = new HomeGui(plugin, player, 1);
        // A new HomeGui is built on each invocation and opened at once; this class keeps no
        // reference to it, and arguments are never read.
        gui.open();
        return true;
    }
}
