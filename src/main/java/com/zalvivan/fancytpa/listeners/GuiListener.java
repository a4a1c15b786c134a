package com.zalvivan.fancytpa.listeners;

import com.zalvivan.fancytpa.FancyTPA;
import com.zalvivan.fancytpa.gui.HomeGui;
import com.zalvivan.fancytpa.gui.TPAGui;
import com.zalvivan.fancytpa.gui.WarpGui;
import com.zalvivan.fancytpa.models.TPAType;
import com.zalvivan.fancytpa.models.Warp;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.InventoryHolder;

/**
 * Clicks in the TPA, home and warp GUIs. Each such click is cancelled so no item is taken; clicks
 * in other inventories are left alone.
 */
public class GuiListener implements Listener {

    private final FancyTPA plugin;

    public GuiListener(FancyTPA plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;
        InventoryHolder holder = event.getInventory().getHolder();
        int slot = event.getRawSlot();

        if (holder instanceof TPAGui gui) {
            event.setCancelled(true);
            Player target = gui.getPlayerFromSlot(slot);
            if (target != null) {
                // Left click: TPA (go to them); right click: TPAHere (bring them here)
                player.closeInventory();
                plugin.getTpaManager().sendRequest(player, target, event.isRightClick() ? TPAType.TPAHERE : TPAType.TPA);
                return;
            }
            int page = targetPage(slot, TPAGui.PREV_SLOT, TPAGui.NEXT_SLOT, gui.getCurrentPage(), gui.getTotalPages());
            if (page > 0) new TPAGui(plugin, player, page).open();
        } else if (holder instanceof HomeGui gui) {
            event.setCancelled(true);
            int homeSlot = gui.getHomeSlotFromInventory(slot);
            boolean hasHome = homeSlot != -1 && plugin.getHomeManager().hasHome(player.getUniqueId(), homeSlot);
            if (gui.isBedSlot(slot) && hasHome) {
                player.closeInventory();
                plugin.getHomeManager().teleportToHome(player, plugin.getHomeManager().getHome(player.getUniqueId(), homeSlot), homeSlot);
                return;
            }
            if (gui.isBedSlot(slot) || (gui.isDyeSlot(slot) && hasHome)) {
                // A white bed sets and a red dye deletes, with the same checks as the commands
                player.performCommand((hasHome ? "delhome " : "sethome ") + (homeSlot + 1));
                new HomeGui(plugin, player, gui.getCurrentPage()).open();
                return;
            }
            int page = targetPage(slot, HomeGui.PREV_SLOT, HomeGui.NEXT_SLOT, gui.getCurrentPage(), gui.getTotalPages());
            if (page > 0) new HomeGui(plugin, player, page).open();
        } else if (holder instanceof WarpGui gui) {
            event.setCancelled(true);
            Warp warp = gui.getWarpFromSlot(slot);
            if (warp != null) {
                player.closeInventory();
                plugin.getWarpManager().teleportToWarp(player, warp);
                return;
            }
            int page = targetPage(slot, WarpGui.PREV_SLOT, WarpGui.NEXT_SLOT, gui.getCurrentPage(), gui.getTotalPages());
            if (page > 0) new WarpGui(plugin, player, page).open();
        }
    }

    /**
     * The page a live arrow leads to, or 0 for a disabled button, the page sign or any other slot.
     */
    private int targetPage(int slot, int prevSlot, int nextSlot, int currentPage, int totalPages) {
        if (slot == prevSlot && currentPage > 1) return currentPage - 1;
        if (slot == nextSlot && currentPage < totalPages) return currentPage + 1;
        return 0;
    }
}
