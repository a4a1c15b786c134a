/*
 * Builds a six-row chest menu showing one page of the viewer's home slots, seven at a time. The
 * constructor reads the viewer's home limit once and then builds the whole inventory: gray panes
 * everywhere, then a row of beds, a matching row of dyes two rows below, and a bottom navigation
 * bar. A blue bed and red dye mark a slot with a saved home, and a white bed and white dye mark an
 * empty one. All labels come from config message keys with placeholders filled in.
 * getHomeSlotFromInventory reverses the bed and dye layout so a clicked inventory slot can be
 * turned back into a zero-based home index.
 */
package com.zalvivan.fancytpa.gui;

import com.zalvivan.fancytpa.FancyTPA;
import com.zalvivan.fancytpa.models.Home;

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

public class HomeGui implements InventoryHolder {
    /**
     * Each page covers seven consecutive zero-based home indexes, and page p starts at index (p -
     * 1) * 7.
     */
    public static final int HOMES_PER_PAGE = 7;
    
    /**
     * In the 54-slot grid (six rows of nine), slot 10 is the second column of the second row. A
     * full page of beds therefore fills slots 10 to 16 and leaves one pane at each edge.
     */
    private static final int BED_ROW_START = 10;
    /**
     * Slot 28 is exactly 18 slots (two rows) below slot 10, so each dye sits directly under its
     * bed.
     */
    private static final int DYE_ROW_START = 28;
    
    /**
     * Slots 48 to 50 are the middle three columns of the bottom row, which starts at 45.
     */
    public static final int PREV_SLOT = 48;
    public static final int INFO_SLOT = 49;
    public static final int NEXT_SLOT = 50;
    
    private final FancyTPA plugin;
    private final Player viewer;
    private final int currentPage;
    /**
     * This is the home limit captured once at construction; page count, layout and the page
     * indicator all use this value.
     */
    private final int maxHomes;
    private Inventory inventory;
    
    public HomeGui(FancyTPA plugin, Player viewer, int page) {
        this.plugin = plugin;
        this.viewer = viewer;
        this.currentPage = page;
        this.maxHomes = plugin.getHomeManager().getMaxHomes(viewer);
        
        // The inventory is fully built here and is never rebuilt, so later home changes show only
        // in a new instance.
        createInventory();
    }
    
    private void createInventory() {
        Component title = plugin.getConfigManager().getMessageComponent("home-gui.title");
        // Passing this object as the holder lets the inventory's holder lead back to this menu
        // instance.
        inventory = Bukkit.createInventory(this, 54, title);
        
        // Panes go in first so that the beds, dyes and navigation items placed after them
        // overwrite the slots they need.
        fillDecoration();
        populateBeds();
        populateDyes();
        setupNavigationBar();
    }
    
    /**
     * A plain pane with a blank name in every slot, under the beds, dyes and navigation.
     */
    private void fillDecoration() {
        ItemStack filler = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        ItemMeta meta = filler.getItemMeta();
        if (meta != null) {
            meta.displayName(Component.empty());
            filler.setItemMeta(meta);
        }
        for (int i = 0; i < inventory.getSize(); i++) {
            inventory.setItem(i, filler);
        }
    }
    
    private void populateBeds() {
        int startSlot = (currentPage - 1) * HOMES_PER_PAGE;
        // The last page may show fewer than seven slots. A page past the limit gives zero or a
        // negative count, and the loop then places nothing.
        int slotsToShow = Math.min(HOMES_PER_PAGE, maxHomes - startSlot);
        // Center the row when fewer than a full page of slots is shown
        int centerOffset = (HOMES_PER_PAGE - slotsToShow) / 2;
        
        for (int i = 0; i < slotsToShow; i++) {
            int homeSlot = startSlot + i;
            // Continuing the example: home indexes 7, 8 and 9 land in inventory slots 12, 13 and
            // 14.
            int inventorySlot = BED_ROW_START + centerOffset + i;
            
            // The bed colour and tooltip depend on whether this index holds a saved home.
            boolean hasHome = plugin.getHomeManager().hasHome(viewer.getUniqueId(), homeSlot);
            
            if (hasHome) {
                Home home = plugin.getHomeManager().getHome(viewer.getUniqueId(), homeSlot);
                inventory.setItem(inventorySlot, createBlueBed(homeSlot, home));
            } else {
                inventory.setItem(inventorySlot, createWhiteBed(homeSlot));
            }
        }
    }
    
    private void populateDyes() {
        // This uses the same start, count and offset as populateBeds, so the dye row lines up
        // column for column with the bed row.
        int startSlot = (currentPage - 1) * HOMES_PER_PAGE;
        int slotsToShow = Math.min(HOMES_PER_PAGE, maxHomes - startSlot);
        int centerOffset = (HOMES_PER_PAGE - slotsToShow) / 2;
        
        for (int i = 0; i < slotsToShow; i++) {
            int homeSlot = startSlot + i;
            int inventorySlot = DYE_ROW_START + centerOffset + i;
            
            boolean hasHome = plugin.getHomeManager().hasHome(viewer.getUniqueId(), homeSlot);
            
            if (hasHome) {
                inventory.setItem(inventorySlot, createRedDye(homeSlot));
            } else {
                inventory.setItem(inventorySlot, createWhiteDye(homeSlot));
            }
        }
    }
    
    /**
     * Marks an empty home index. The "slot" placeholder is one-based, so index 0 shows as slot 1.
     */
    private ItemStack createWhiteBed(int slot) {
        ItemStack bed = new ItemStack(Material.WHITE_BED);
        ItemMeta meta = bed.getItemMeta();
        
        if (meta != null) {
            Map<String, String> placeholders = new HashMap<>();
            placeholders.put("slot", String.valueOf(slot + 1));
            
            meta.displayName(plugin.getConfigManager().getMessageComponent("home-gui.white-bed.name", placeholders).decoration(TextDecoration.ITALIC, false));
            List<Component> lore = plugin.getConfigManager().getMessageList("home-gui.white-bed.lore", placeholders);
            meta.lore(lore);
            
            bed.setItemMeta(meta);
        }
        
        return bed;
    }
    
    /**
     * Marks a saved home, adding its world name and block coordinates as placeholders for the name
     * and lore.
     */
    private ItemStack createBlueBed(int slot, Home home) {
        ItemStack bed = new ItemStack(Material.BLUE_BED);
        ItemMeta meta = bed.getItemMeta();
        
        if (meta != null) {
            Map<String, String> placeholders = new HashMap<>();
            placeholders.put("slot", String.valueOf(slot + 1));
            placeholders.put("world", home.getWorldName());
            placeholders.put("x", String.valueOf(home.getBlockX()));
            placeholders.put("y", String.valueOf(home.getBlockY()));
            placeholders.put("z", String.valueOf(home.getBlockZ()));
            
            // Item display names are italic by default; this turns that off for the configured
            // name.
            meta.displayName(plugin.getConfigManager().getMessageComponent("home-gui.blue-bed.name", placeholders).decoration(TextDecoration.ITALIC, false));
            List<Component> lore = plugin.getConfigManager().getMessageList("home-gui.blue-bed.lore", placeholders);
            meta.lore(lore);
            
            bed.setItemMeta(meta);
        }
        
        return bed;
    }
    
    /**
     * The white dye pairs with a white bed and marks an empty index.
     */
    private ItemStack createWhiteDye(int slot) {
        ItemStack dye = new ItemStack(Material.WHITE_DYE);
        ItemMeta meta = dye.getItemMeta();
        
        if (meta != null) {
            Map<String, String> placeholders = new HashMap<>();
            placeholders.put("slot", String.valueOf(slot + 1));
            
            meta.displayName(plugin.getConfigManager().getMessageComponent("home-gui.white-dye.name", placeholders).decoration(TextDecoration.ITALIC, false));
            List<Component> lore = plugin.getConfigManager().getMessageList("home-gui.white-dye.lore", placeholders);
            meta.lore(lore);
            
            dye.setItemMeta(meta);
        }
        
        return dye;
    }
    
    /**
     * The red dye pairs with a blue bed and marks an index that holds a saved home.
     */
    private ItemStack createRedDye(int slot) {
        ItemStack dye = new ItemStack(Material.RED_DYE);
        ItemMeta meta = dye.getItemMeta();
        
        if (meta != null) {
            Map<String, String> placeholders = new HashMap<>();
            placeholders.put("slot", String.valueOf(slot + 1));
            
            meta.displayName(plugin.getConfigManager().getMessageComponent("home-gui.red-dye.name", placeholders).decoration(TextDecoration.ITALIC, false));
            List<Component> lore = plugin.getConfigManager().getMessageList("home-gui.red-dye.lore", placeholders);
            meta.lore(lore);
            
            dye.setItemMeta(meta);
        }
        
        return dye;
    }
    
    private void setupNavigationBar() {
        // Previous is live only after page 1. Its "page" placeholder is the page number it leads
        // to.
        if (currentPage > 1) {
            Map<String, String> placeholders = new HashMap<>();
            placeholders.put("page", String.valueOf(currentPage - 1));
            inventory.setItem(PREV_SLOT, createNavigationButton("home-gui.previous-page", Material.ARROW, placeholders));
        } else {
            inventory.setItem(PREV_SLOT, createDisabledButton(plugin.getConfigManager().getMessageComponent("home-gui.disabled-button.previous")));
        }
        
        inventory.setItem(INFO_SLOT, createPageIndicator());
        
        // Next is live only while pages remain, as measured by getTotalPages.
        if (currentPage < getTotalPages()) {
            Map<String, String> placeholders = new HashMap<>();
            placeholders.put("page", String.valueOf(currentPage + 1));
            inventory.setItem(NEXT_SLOT, createNavigationButton("home-gui.next-page", Material.ARROW, placeholders));
        } else {
            inventory.setItem(NEXT_SLOT, createDisabledButton(plugin.getConfigManager().getMessageComponent("home-gui.disabled-button.next")));
        }
    }
    
    /**
     * The configPath is a key prefix; the name and lore are read from configPath + ".name" and
     * configPath + ".lore".
     */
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
    
    /**
     * A barrier with only a name and no lore fills the slot of an unavailable page direction.
     */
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
            // The "homes" placeholder is the number of homes actually saved, while "max" is the
            // limit, so a full-limit viewer sees the two equal.
            int homeCount = plugin.getHomeManager().getHomeCount(viewer.getUniqueId());
            
            Map<String, String> placeholders = new HashMap<>();
            placeholders.put("current", String.valueOf(currentPage));
            placeholders.put("total", String.valueOf(getTotalPages()));
            placeholders.put("homes", String.valueOf(homeCount));
            placeholders.put("max", String.valueOf(maxHomes));
            
            meta.displayName(plugin.getConfigManager().getMessageComponent("home-gui.page-indicator.name", placeholders).decoration(TextDecoration.ITALIC, false));
            List<Component> lore = plugin.getConfigManager().getMessageList("home-gui.page-indicator.lore", placeholders);
            meta.lore(lore);
            item.setItemMeta(meta);
        }
        
        return item;
    }
    
    public void open() {
        // The inventory must already be built, which the constructor guarantees.
        viewer.openInventory(inventory);
        plugin.getConfigManager().playSound(viewer, "gui-open");
    }
    
    public int getTotalPages() {
        // Example: maxHomes 10 gives ceil(10 / 7) = 2 pages. A limit of 0 still yields 1, so the
        // menu always has a page.
        return Math.max(1, (int) Math.ceil((double) maxHomes / HOMES_PER_PAGE));
    }
    
    /**
     * Reverses the layout of populateBeds and populateDyes, returning the zero-based home index
     * for a bed or dye slot, or -1 for any other slot. Example: maxHomes 10 on page 2 gives an
     * offset of 2, so slot 13 gives relativePos 1 and home index 8.
     */
    public int getHomeSlotFromInventory(int inventorySlot) {
        int startSlot = (currentPage - 1) * HOMES_PER_PAGE;
        int slotsToShow = Math.min(HOMES_PER_PAGE, maxHomes - startSlot);
        int centerOffset = (HOMES_PER_PAGE - slotsToShow) / 2;
        
        if (inventorySlot >= BED_ROW_START && inventorySlot < BED_ROW_START + HOMES_PER_PAGE) {
            int relativePos = inventorySlot - BED_ROW_START - centerOffset;
            // The range check skips the centering gaps at the row edges. On a page past the limit,
            // slotsToShow is zero or negative, so nothing matches.
            if (relativePos >= 0 && relativePos < slotsToShow) {
                return startSlot + relativePos;
            }
        }
        
        if (inventorySlot >= DYE_ROW_START && inventorySlot < DYE_ROW_START + HOMES_PER_PAGE) {
            int relativePos = inventorySlot - DYE_ROW_START - centerOffset;
            if (relativePos >= 0 && relativePos < slotsToShow) {
                return startSlot + relativePos;
            }
        }
        
        return -1;
    }
    
    public boolean isBedSlot(int inventorySlot) {
        // The row check is needed because getHomeSlotFromInventory resolves slots in both rows to
        // the same index.
        return getHomeSlotFromInventory(inventorySlot) != -1 && 
               inventorySlot >= BED_ROW_START && inventorySlot < BED_ROW_START + HOMES_PER_PAGE;
    }
    
    public boolean isDyeSlot(int inventorySlot) {
        // This uses the same row check as isBedSlot, limited to the dye row.
        return getHomeSlotFromInventory(inventorySlot) != -1 && 
               inventorySlot >= DYE_ROW_START && inventorySlot < DYE_ROW_START + HOMES_PER_PAGE;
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
    
    public int getMaxHomes() {
        return maxHomes;
    }
}
