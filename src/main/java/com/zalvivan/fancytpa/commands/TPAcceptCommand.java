/*
 * Accepts a pending TPA request for a player sender in an allowed world by passing the player to
 * the TPA manager's acceptRequest. Which request is accepted, the teleport and the messages are
 * all handled inside the manager.
 */
package com.zalvivan.fancytpa.commands;

import com.zalvivan.fancytpa.FancyTPA;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * Accepts a TPA request.
 */
public class TPAcceptCommand implements CommandExecutor {

    private final FancyTPA plugin;

    public TPAcceptCommand(FancyTPA plugin) {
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

        // Arguments are ignored, so the player cannot pick a requester here; the choice rests with
        // acceptRequest.
        plugin.getTpaManager().acceptRequest(player);
        return true;
    }
}
