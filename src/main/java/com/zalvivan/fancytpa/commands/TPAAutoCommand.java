/*
 * Lets a player sender in an allowed world switch auto-acceptance of TPA requests through the TPA
 * manager's toggleAuto, which does the work and any reply. Non-players get the player-only message
 * and blocked worlds the world message.
 */
package com.zalvivan.fancytpa.commands;

import com.zalvivan.fancytpa.FancyTPA;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * Toggles auto-accepting TPA requests for a player.
 */
public class TPAAutoCommand implements CommandExecutor {

    private final FancyTPA plugin;

    public TPAAutoCommand(FancyTPA plugin) {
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

        // Arguments are never read, so extra words after the command change nothing; every path
        // returns true.
        plugin.getTpaManager().toggleAuto(player);
        return true;
    }
}
