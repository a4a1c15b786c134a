/*
 * For a player sender in an allowed world, passes the player to the TPA manager's toggleTPA, which
 * does the switching and any reply. Non-players and blocked worlds get a configured message
 * instead, and the command ends.
 */
package com.zalvivan.fancytpa.commands;

import com.zalvivan.fancytpa.FancyTPA;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * Toggles enable/disable TPA for a player.
 */
public class TPAToggleCommand implements CommandExecutor {

    private final FancyTPA plugin;

    public TPAToggleCommand(FancyTPA plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // The pattern binds player only for Player senders, so no cast is needed further down.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(plugin.getConfigManager().getMessageComponent("general.player-only"));
            return true;
        }

        if (!plugin.getConfigManager().isWorldAllowed(player.getWorld().getName())) {
            player.sendMessage(plugin.getConfigManager().getMessageComponent("general.world-not-allowed"));
            return true;
        }

        // Arguments are never read, and every path returns true.
        plugin.getTpaManager().toggleTPA(player);
        return true;
    }
}
