/*
 * Builds a six-row chest menu that lists server warps alphabetically, forty-five per page. The
 * constructor copies and sorts the warp list once, then fills the top five rows with one item per
 * warp and places navigation items on the bottom row. Each warp item combines the warp's own
 * MiniMessage name and lore with configured info lines about its location. getWarpFromSlot maps a
 * clicked top-area slot back to the warp shown there, using the same sorted list and page offset
 * that placed it.
 */
package com.zalvivan.fancytpa.gui;

import com.zalvivan.fancytpa.FancyTPA;
import com.zalvivan.fancytpa.models.Warp;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class WarpGui implements InventoryHolder {
    /**
     * Five full rows of nine.
     */
    public static final int WARPS_PER_PAGE = 45;

    /**
     * These are the middle three columns of the bottom row (slots 45 to 53). The other bottom
     * slots stay empty because this menu adds no filler.
     */
    public static final int PREV_SLOT = 48;
    public static final int INFO_SLOT = 49;
    public static final int NEXT_SLOT = 50;
    
    private final FancyTPA plugin;
    private final Player viewer;
    private final int currentPage;
    /**
     * This is a private sorted snapshot taken at construction; paging, slot lookup and the count
     * placeholder all read it.
     */
    private final List<Warp> allWarps;
    private Inventory inventory;
    private final MiniMessage miniMessage = MiniMessage.miniMessage();
    
    public WarpGui(FancyTPA plugin, Player viewer, int page) {
        this.plugin = plugin;
        this.viewer = viewer;
        this.currentPage = page;

        // Copying into a new list means the sort below reorders only this menu's list.
        this.allWarps = new ArrayList<>(plugin.getWarpManager().getAllWarps());
        // Names are compared as plain Strings, so the order is case-sensitive and "Zeta" sorts
        // before "alpha".
        this.allWarps.sort(Comparator.comparing(Warp::getName));
        
        createInventory();
    }
    
    private void createInventory() {
        Component title = plugin.getConfigManager().getMessageComponent("warp-gui.title");
        inventory = Bukkit.createInventory(this, 54, title);
        populateWarps();

        setupNavigationBar();
    }
    
    private void populateWarps() {
        int totalWarps = allWarps.size();
        // Example: on page 2, startIndex is 45. With 50 warps, endIndex is 50, so five warps fill
        // slots 0 to 4.
        int startIndex = (currentPage - 1) * WARPS_PER_PAGE;
        int endIndex = Math.min(startIndex + WARPS_PER_PAGE, totalWarps);
        
        for (int i = startIndex; i < endIndex; i++) {
            Warp warp = allWarps.get(i);
            // Slots count from the top-left, so the page's first warp always sits in slot 0.
            int slot = i - startIndex;
            
            ItemStack warpItem = createWarpItem(warp);
            inventory.setItem(slot, warpItem);
        }
    }
    
    private ItemStack createWarpItem(Warp warp) {
        // The icon is the material stored with each warp.
        ItemStack item = new ItemStack(warp.getMaterial());
        ItemMeta meta = item.getItemMeta();
        
        if (meta != null) {
            // The warp's display name is parsed as MiniMessage and its default italic styling is
            // removed.
            Component displayName = miniMessage.deserialize(warp.getDisplayName()).decoration(TextDecoration.ITALIC, false);
            meta.displayName(displayName);
            
            List<Component> loreComponents = new ArrayList<>();

            for (String loreLine : warp.getLore()) {
                loreComponents.add(miniMessage.deserialize(loreLine).decoration(TextDecoration.ITALIC, false));
            }

            // An empty line separates custom lore from the info lines, but only when custom lore
            // exists.
            if (!warp.getLore().isEmpty()) {
                loreComponents.add(Component.empty());
            }

            Map<String, String> placeholders = new HashMap<>();
            placeholders.put("warp", warp.getName());
            placeholders.put("world", warp.getWorldName());
            placeholders.put("x", String.valueOf(warp.getBlockX()));
            placeholders.put("y", String.valueOf(warp.getBlockY()));
            placeholders.put("z", String.valueOf(warp.getBlockZ()));

            // Configured lines showing the warp name, world and block coordinates follow the
            // custom lore.
            List<Component> infoLore = plugin.getConfigManager().getMessageList("warp-gui.warp-item.lore", placeholders);
            loreComponents.addAll(infoLore);
            
            meta.lore(loreComponents);
            item.setItemMeta(meta);
        }
        
        return item;
    }
    
    private void setupNavigationBar() {
        // Previous is live only after page 1. Its "page" placeholder is the target page number.
        if (currentPage > 1) {
            Map<String, String> placeholders = new HashMap<>();
            placeholders.put("page", String.valueOf(currentPage - 1));
            inventory.setItem(PREV_SLOT, createNavigationButton("warp-gui.previous-page", Material.ARROW, placeholders));
        } else {
            inventory.setItem(PREV_SLOT, createDisabledButton(plugin.getConfigManager().getMessageComponent("warp-gui.disabled-button.previous")));
        }
        
        inventory.setItem(INFO_SLOT, createPageIndicator());
        
        // Next is live while pages remain.
        if (currentPage < getTotalPages()) {
            Map<String, String> placeholders = new HashMap<>();
            placeholders.put("page", String.valueOf(currentPage + 1));
            inventory.setItem(NEXT_SLOT, createNavigationButton("warp-gui.next-page", Material.ARROW, placeholders));
        } else {
            inventory.setItem(NEXT_SLOT, createDisabledButton(plugin.getConfigManager().getMessageComponent("warp-gui.disabled-button.next")));
        }
    }
    
    private ItemStack createNavigationButton(String configPath, Material material, Map<String, String> placeholders) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        
        if (meta != null) {
            meta.displayName(plugin.getConfigManager().getMessageComponent(configPath + ".name", placeholders).decoration(TextDecoration.ITALIC, false));
            List<Component> lore = plugin.getConfigManager().getMessageList(configPath + ".lore", placeholders);
            meta.lore(lore);
            item.setItemMeta(meta);
        }
        
        return item;
    }
    
    private ItemStack createDisabledButton(Component name) {
        ItemStack item = new ItemStack(Material.BARRIER);
        ItemMeta meta = item.getItemMeta();
        
        if (meta != null) {
            meta.displayName(name.decoration(TextDecoration.ITALIC, false));
            item.setItemMeta(meta);
        }
        
        return item;
    }
    
    private ItemStack createPageIndicator() {
        ItemStack item = new ItemStack(Material.OAK_SIGN);
        ItemMeta meta = item.getItemMeta();
        
        if (meta != null) {
            Map<String, String> placeholders = new HashMap<>();
            placeholders.put("current", String.valueOf(currentPage));
            placeholders.put("total", String.valueOf(getTotalPages()));
            // The "count" placeholder is the total number of warps across all pages, not just this
            // page.
            placeholders.put("count", String.valueOf(allWarps.size()));
            
            meta.displayName(plugin.getConfigManager().getMessageComponent("warp-gui.page-indicator.name", placeholders).decoration(TextDecoration.ITALIC, false));
            List<Component> lore = plugin.getConfigManager().getMessageList("warp-gui.page-indicator.lore", placeholders);
            meta.lore(lore);
            item.setItemMeta(meta);
        }
        
        return item;
    }
    
    public void open() {
        viewer.openInventory(inventory);
        plugin.getConfigManager().playSound(viewer, "gui-open");
    }
    
    public int getTotalPages() {
        // Example: 46 warps gives ceil(46 / 45) = 2 pages. With no warps there is still 1 page.
        return Math.max(1, (int) Math.ceil((double) allWarps.size() / WARPS_PER_PAGE));
    }

    /**
     * Returns the warp shown at a top-area slot on the current page, or null for a slot outside 0
     * to 44 or past the last warp. Example: slot 3 on page 2 gives index 48.
     */
    public Warp getWarpFromSlot(int slot) {
        if (slot < 0 || slot >= WARPS_PER_PAGE) {
            return null;
        }
        
        int warpIndex = (currentPage - 1) * WARPS_PER_PAGE + slot;

        if (warpIndex >= allWarps.size()) {
            return null;
        }
        
        return allWarps.get(warpIndex);
    }

    public boolean isWarpSlot(int slot) {
        // This is true only when the slot holds a warp item on this page.
        return slot >= 0 && slot < WARPS_PER_PAGE && getWarpFromSlot(slot) != null;
    }
    
    @Override
    public Inventory getInventory() {
        return inventory;
    }
    
    public int getCurrentPage() {
        return currentPage;
    }
    
    public Player getViewer() {
        return viewer;
    }

    /**
     * This returns the per-page capacity, 45.
     */
    public static int getWarpSlots() {
        return WARPS_PER_PAGE;
    }
}
