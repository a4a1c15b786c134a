/*
 * For a player sender in an allowed world, builds a new TPAGui and opens it. Other senders get the
 * player-only message and players in blocked worlds the world-not-allowed message.
 */
package com.zalvivan.fancytpa.commands;

import com.zalvivan.fancytpa.FancyTPA;
import com.zalvivan.fancytpa.gui.TPAGui;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * Opens the TPA GUI.
 */
public class TPAGUICommand implements CommandExecutor {

    private final FancyTPA plugin;

    public TPAGUICommand(FancyTPA plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // The instanceof pattern binds player only when the sender is a Player, so the lines below
        // use it without a cast.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(plugin.getConfigManager().getMessageComponent("general.player-only"));
            return true;
        }

        if (!plugin.getConfigManager().isWorldAllowed(player.getWorld().getName())) {
            player.sendMessage(plugin.getConfigManager().getMessageComponent("general.world-not-allowed"));
            return true;
        }

        // A fresh GUI is built on each call and opened immediately; arguments are not read.
        TPAGui gui = new TPAGui(plugin, player, 1);
        gui.open();
        return true;
    }
}
