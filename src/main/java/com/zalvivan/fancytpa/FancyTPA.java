/*
 * Starts the plugin. On enable it writes the default config.yml if there is none, builds the five
 * managers, binds each of the fourteen commands to its executor and registers the player and GUI
 * listeners. It adds the placeholder expansion only when PlaceholderAPI is loaded. Commands,
 * listeners and GUIs are given this object and reach the shared managers through its getters, so
 * each enable creates one instance of each manager.
 */
package com.zalvivan.fancytpa;

import com.zalvivan.fancytpa.commands.BackCommand;
import com.zalvivan.fancytpa.commands.DelHomeCommand;
import com.zalvivan.fancytpa.commands.DelWarpCommand;
import com.zalvivan.fancytpa.commands.HomeCommand;
import com.zalvivan.fancytpa.commands.SetHomeCommand;
import com.zalvivan.fancytpa.commands.SetWarpCommand;
import com.zalvivan.fancytpa.commands.TPAAutoCommand;
import com.zalvivan.fancytpa.commands.TPACancelCommand;
import com.zalvivan.fancytpa.commands.TPAGUICommand;
import com.zalvivan.fancytpa.commands.TPAReloadCommand;
import com.zalvivan.fancytpa.commands.TPAToggleCommand;
import com.zalvivan.fancytpa.commands.TPAWithdrawCommand;
import com.zalvivan.fancytpa.commands.TPAcceptCommand;
import com.zalvivan.fancytpa.commands.WarpCommand;
import com.zalvivan.fancytpa.listeners.GuiListener;
import com.zalvivan.fancytpa.listeners.PlayerListener;
import com.zalvivan.fancytpa.managers.BackManager;
import com.zalvivan.fancytpa.managers.ConfigManager;
import com.zalvivan.fancytpa.managers.HomeManager;
import com.zalvivan.fancytpa.managers.TPAManager;
import com.zalvivan.fancytpa.managers.WarpManager;
import com.zalvivan.fancytpa.placeholders.FancyTPAPlaceholders;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plug-in entry point. ConfigManager comes first, since TPAManager reads it in its constructor.
 */
public class FancyTPA extends JavaPlugin {

    /**
     * These fields are set only in onEnable, so every getter returns null until the plugin has
     * been enabled.
     */
    private ConfigManager configManager;
    private TPAManager tpaManager;
    private BackManager backManager;
    private HomeManager homeManager;
    private WarpManager warpManager;

    @Override
    public void onEnable() {
        // This must run before ConfigManager is built, because ConfigManager loads config.yml
        // straight from the data folder and would find no file on a first start.
        saveDefaultConfig();
        configManager = new ConfigManager(this);
        tpaManager = new TPAManager(this);
        backManager = new BackManager(this);
        homeManager = new HomeManager(this);
        warpManager = new WarpManager(this);

        // The executors shown keep this plugin and fetch managers through its getters when they
        // run, so the managers built above are already in place.
        getCommand("tpa").setExecutor(new TPAGUICommand(this));
        getCommand("tpaccept").setExecutor(new TPAcceptCommand(this));
        getCommand("tpacancel").setExecutor(new TPACancelCommand(this));
        getCommand("tpawithdraw").setExecutor(new TPAWithdrawCommand(this));
        getCommand("tpatoggle").setExecutor(new TPAToggleCommand(this));
        getCommand("tpaauto").setExecutor(new TPAAutoCommand(this));
        getCommand("tpareload").setExecutor(new TPAReloadCommand(this));
        getCommand("back").setExecutor(new BackCommand(this));
        getCommand("home").setExecutor(new HomeCommand(this));
        getCommand("sethome").setExecutor(new SetHomeCommand(this));
        getCommand("delhome").setExecutor(new DelHomeCommand(this));
        getCommand("warp").setExecutor(new WarpCommand(this));
        getCommand("setwarp").setExecutor(new SetWarpCommand(this));
        getCommand("delwarp").setExecutor(new DelWarpCommand(this));

        // Each listener also gets this plugin, so it sees the same manager instances as the
        // commands.
        getServer().getPluginManager().registerEvents(new PlayerListener(this), this);
        getServer().getPluginManager().registerEvents(new GuiListener(this), this);

        // The expansion is built only when that plugin is loaded.
        if (getServer().getPluginManager().getPlugin("PlaceholderAPI") != null) {
            new FancyTPAPlaceholders(this).register();
        }
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public TPAManager getTpaManager() {
        return tpaManager;
    }

    public BackManager getBackManager() {
        return backManager;
    }

    public HomeManager getHomeManager() {
        return homeManager;
    }

    public WarpManager getWarpManager() {
        return warpManager;
    }
}
