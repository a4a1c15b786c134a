package com.zalvivan.fancytpa.managers;

import com.zalvivan.fancytpa.FancyTPA;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Reads config.yml from the data folder: settings, MiniMessage messages with {key} placeholders,
 * and the sound played for each sound key.
 */
public class ConfigManager {

    private final FancyTPA plugin;
    private final MiniMessage miniMessage = MiniMessage.miniMessage();
    private FileConfiguration config;

    public ConfigManager(FancyTPA plugin) {
        this.plugin = plugin;
        reload();
    }

    public void reload() {
        config = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "config.yml"));
    }

    public Component getMessageComponent(String path) {
        return getMessageComponent(path, Map.of());
    }

    public Component getMessageComponent(String path, String key, String value) {
        return getMessageComponent(path, Map.of(key, value));
    }

    /**
     * A missing message shows its key, so a gap in config.yml is easy to spot.
     */
    public Component getMessageComponent(String path, Map<String, String> placeholders) {
        return miniMessage.deserialize(applyPlaceholders(config.getString("messages." + path, path), placeholders));
    }

    /**
     * One component a line; a missing list gives no lines.
     */
    public List<Component> getMessageList(String path, Map<String, String> placeholders) {
        List<Component> lines = new ArrayList<>();
        for (String line : config.getStringList("messages." + path)) {
            lines.add(miniMessage.deserialize(applyPlaceholders(line, placeholders)));
        }
        return lines;
    }

    private String applyPlaceholders(String text, Map<String, String> placeholders) {
        for (Map.Entry<String, String> entry : placeholders.entrySet()) {
            text = text.replace("{" + entry.getKey() + "}", entry.getValue());
        }
        return text;
    }

    /**
     * An empty list allows every world.
     */
    public boolean isWorldAllowed(String world) {
        List<String> allowed = config.getStringList("settings.allowed-worlds");
        return allowed.isEmpty() || allowed.contains(world);
    }

    public boolean isBackWorldAllowed(String world) {
        List<String> allowed = config.getStringList("settings.back-allowed-worlds");
        return allowed.isEmpty() || allowed.contains(world);
    }

    /**
     * Seconds before an unanswered request expires.
     */
    public int getRequestExpiry() {
        return config.getInt("settings.request-expiry", 60);
    }

    /**
     * Seconds of countdown before any teleport.
     */
    public int getTeleportDelay() {
        return config.getInt("settings.teleport-delay", 3);
    }

    /**
     * Plays the sound named under sounds.<key>; a missing or unknown name plays nothing.
     */
    public void playSound(Player player, String soundKey) {
        String name = config.getString("sounds." + soundKey);
        if (name == null) return;
        try {
            player.playSound(player.getLocation(), Sound.valueOf(name.toUpperCase()), 1f, 1f);
        } catch (IllegalArgumentException e) {
            plugin.getLogger().warning("Unknown sound for " + soundKey + ": " + name);
        }
    }
}
