/*
 * Reloads the config, warp and home managers, in that order, for any sender holding
 * fancytpa.reload, including the console, then sends a confirmation. Senders without the
 * permission get the no-permission message.
 */
package com.zalvivan.fancytpa.commands;

import com.zalvivan.fancytpa.FancyTPA;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;

/**
 * Reloads the plugin configuration and data.
 */
public class TPAReloadCommand implements CommandExecutor {

    private final FancyTPA plugin;

    public TPAReloadCommand(FancyTPA plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!sender.hasPermission("fancytpa.reload")) {
            sender.sendMessage(plugin.getConfigManager().getMessageComponent("general.no-permission"));
            return true;
        }

        // 重载 ConfigManager
        plugin.getConfigManager().reload();
        
        // 重载 WarpManager
        plugin.getWarpManager().reload();
        
        // 重载 HomeManager
        if (plugin.getHomeManager() != null) {
            // The home manager is reloaded only when it is non-null, so the command still
            // completes and confirms when getHomeManager returns null.
            plugin.getHomeManager().reload();
        }
        
        // The confirmation is fetched after the config reload, so its text comes from the freshly
        // loaded messages.
        sender.sendMessage(plugin.getConfigManager().getMessageComponent("general.reloaded"));
        return true;
    }
}
