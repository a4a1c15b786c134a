/*
 * Handles /warp. With no argument it opens page one of WarpGui; with a name it looks the warp up
 * in WarpManager and passes it to teleportToWarp.
 */
package com.zalvivan.fancytpa.commands;

import com.zalvivan.fancytpa.FancyTPA;
import com.zalvivan.fancytpa.gui.WarpGui;
import com.zalvivan.fancytpa.models.Warp;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * Opens the warp GUI, or teleports to the warp named.
 */
public class WarpCommand implements CommandExecutor {

    private final FancyTPA plugin;

    public WarpCommand(FancyTPA plugin) {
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

        // This one permission covers both the menu and teleporting by name.
        if (!player.hasPermission("fancytpa.warp")) {
            player.sendMessage(plugin.getConfigManager().getMessageComponent("general.no-permission"));
            return true;
        }

        // Pages are one-based, so 1 is the first page.
        if (args.length == 0) {
            new WarpGui(plugin, player, 1).open();
            return true;
        }

        // Names are matched in any letter case
        Warp warp = plugin.getWarpManager().getWarp(args[0]);
        // A null lookup means no warp matched, and only then is the typed name echoed back in
        // {warp}.
        if (warp == null) {
            player.sendMessage(plugin.getConfigManager().getMessageComponent("warp.not-found", "warp", args[0]));
            return true;
        }

        // The world check above looks only at the player's current world; the world the warp is in
        // is not checked here.
        plugin.getWarpManager().teleportToWarp(player, warp);
        return true;
    }
}
