/*
 * A PlaceholderAPI expansion that shows each player's teleport-request settings as text, read from
 * the plugin's TPA manager.
 */
package com.zalvivan.fancytpa.placeholders;

import com.zalvivan.fancytpa.FancyTPA;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;
import org.jetbrains.annotations.NotNull;

public class FancyTPAPlaceholders extends PlaceholderExpansion {
    
    private final FancyTPA plugin;
    
    public FancyTPAPlaceholders(FancyTPA plugin) {
        this.plugin = plugin;
    }
    
    @Override
    public @NotNull String getIdentifier() {
        // Placeholders take the form %fancytpa_<param>%, for example %fancytpa_tpatoggle%.
        return "fancytpa";
    }
    
    @Override
    public @NotNull String getAuthor() {
        return "ExampleDev";
    }
    
    @Override
    public @NotNull String getVersion() {
        return "1.0.0";
    }
    
    @Override
    public boolean persist() {
        // Keeps the expansion registered when PlaceholderAPI reloads its expansions.
        return true;
    }
    
    @Override
    public String onRequest(OfflinePlayer player, @NotNull String params) {
        if (player == null) {
            // A missing player yields an empty string rather than null.
            return "";
        }
        
        // Parameters match regardless of case; any other parameter falls through to return null,
        // which marks it as unknown.
        switch (params.toLowerCase()) {
            case "tpatoggle":
                // Trả về trạng thái có bật tpatoggle hay không
                boolean isEnabled = plugin.getTpaManager().isTPAEnabled(player.getUniqueId());
                return isEnabled ? "Enabled" : "Disabled";
            case "tpaauto":
                // Trả về trạng thái có bật auto accept hay không
                boolean isAuto = plugin.getTpaManager().isAutoAccept(player.getUniqueId());
                return isAuto ? "Enabled" : "Disabled";
        }
        
        return null;
    }
}
