/*
 * Builds a 54-slot inventory that lists, for one viewer, the players TPAManager offers as request
 * targets, with 45 heads per page and previous, page-info and next buttons in the bottom row. The
 * list is captured in the constructor, so the page that is drawn and later lookups through
 * getPlayerFromSlot use the same order. GuiListener recognises clicks because this object is the
 * inventory holder. It reads the slot constants, getCurrentPage and getTotalPages, then builds a
 * fresh TPAGui to change page.
 */
package com.zalvivan.fancytpa.gui;

import com.zalvivan.fancytpa.FancyTPA;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Paged list of the players a request can go to, one head each in slots 0 to 44, with the same
 * navigation row as WarpGui.
 */
public class TPAGui implements InventoryHolder {
    /**
     * Slots 0 to 44 fill the top five rows of the 54-slot inventory, leaving the last row (slots
     * 45 to 53) for buttons.
     */
    public static final int PLAYERS_PER_PAGE = 45;

    /**
     * Slots 48, 49 and 50 are the middle three of the bottom row; GuiListener compares raw click
     * slots against these values.
     */
    public static final int PREV_SLOT = 48;
    public static final int INFO_SLOT = 49;
    public static final int NEXT_SLOT = 50;

    private final FancyTPA plugin;
    private final Player viewer;
    private final int currentPage;
    private final List<Player> players;
    private Inventory inventory;

    /**
     * page is one-based. The players are read once here, like the warps in WarpGui.
     */
    public TPAGui(FancyTPA plugin, Player viewer, int page) {
        this.plugin = plugin;
        this.viewer = viewer;
        this.currentPage = page;
        // The list is captured once, so players who join after the menu opens do not appear until
        // a new page is built.
        this.players = plugin.getTpaManager().getAvailablePlayers(viewer);

        createInventory();
    }

    private void createInventory() {
        inventory = Bukkit.createInventory(this, 54, plugin.getConfigManager().getMessageComponent("tpa-gui.title"));

        // For example, page 2 with 50 players gives start 45 and end min(90, 50) = 50, so five
        // heads go in slots 0 to 4.
        int startIndex = (currentPage - 1) * PLAYERS_PER_PAGE;
        int endIndex = Math.min(startIndex + PLAYERS_PER_PAGE, players.size());
        // A page past the end gives a start at or beyond the list size, so this loop adds no
        // heads.
        for (int i = startIndex; i < endIndex; i++) {
            Player player = players.get(i);
            Map<String, String> placeholders = new HashMap<>();
            placeholders.put("player", player.getName());
            placeholders.put("world", player.getWorld().getName());
            inventory.setItem(i - startIndex, createItem(Material.PLAYER_HEAD, "tpa-gui.player-head", placeholders));
        }

        // On the first page a barrier replaces the arrow; GuiListener's page check gives 0 for it,
        // so clicking it does nothing.
        if (currentPage > 1) {
            inventory.setItem(PREV_SLOT, createItem(Material.ARROW, "tpa-gui.previous-page", Map.of("page", String.valueOf(currentPage - 1))));
        } else {
            inventory.setItem(PREV_SLOT, createDisabledButton("tpa-gui.disabled-button.previous"));
        }

        Map<String, String> pagePlaceholders = new HashMap<>();
        pagePlaceholders.put("current", String.valueOf(currentPage));
        pagePlaceholders.put("total", String.valueOf(getTotalPages()));
        pagePlaceholders.put("count", String.valueOf(players.size()));
        inventory.setItem(INFO_SLOT, createItem(Material.OAK_SIGN, "tpa-gui.page-indicator", pagePlaceholders));

        // getTotalPages never drops below 1, so an empty list shows page 1 of 1 with both buttons
        // disabled.
        if (currentPage < getTotalPages()) {
            inventory.setItem(NEXT_SLOT, createItem(Material.ARROW, "tpa-gui.next-page", Map.of("page", String.valueOf(currentPage + 1))));
        } else {
            inventory.setItem(NEXT_SLOT, createDisabledButton("tpa-gui.disabled-button.next"));
        }
    }

    /**
     * An item named by configPath.name with the lines of configPath.lore.
     */
    private ItemStack createItem(Material material, String configPath, Map<String, String> placeholders) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();

        if (meta != null) {
            // Item names are shown in italics unless that decoration is switched off, so italic is
            // turned off here.
            meta.displayName(plugin.getConfigManager().getMessageComponent(configPath + ".name", placeholders).decoration(TextDecoration.ITALIC, false));
            // If the lore list is missing, the item gets no lore lines.
            meta.lore(plugin.getConfigManager().getMessageList(configPath + ".lore", placeholders));
            item.setItemMeta(meta);
        }

        return item;
    }

    /**
     * A disabled button has only a name and no lore.
     */
    private ItemStack createDisabledButton(String configPath) {
        ItemStack item = new ItemStack(Material.BARRIER);
        ItemMeta meta = item.getItemMeta();

        if (meta != null) {
            Component name = plugin.getConfigManager().getMessageComponent(configPath);
            meta.displayName(name.decoration(TextDecoration.ITALIC, false));
            item.setItemMeta(meta);
        }

        return item;
    }

    public void open() {
        viewer.openInventory(inventory);
        plugin.getConfigManager().playSound(viewer, "gui-open");
    }

    public int getTotalPages() {
        // This is ceiling division with a floor of 1: 45 players give 1 page, 46 give 2, and 0
        // give 1.
        return Math.max(1, (int) Math.ceil((double) players.size() / PLAYERS_PER_PAGE));
    }

    /**
     * The player whose head is in this slot, or null.
     */
    public Player getPlayerFromSlot(int slot) {
        // For example, slot 3 on page 2 maps to index 48. Slots from 45 up, including the buttons,
        // return null, so GuiListener goes on to its page handling.
        int index = (currentPage - 1) * PLAYERS_PER_PAGE + slot;
        if (slot < 0 || slot >= PLAYERS_PER_PAGE || index >= players.size()) {
            return null;
        }
        return players.get(index);
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }

    public int getCurrentPage() {
        return currentPage;
    }
}
