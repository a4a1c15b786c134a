// Stand-in for Paper's org.bukkit.Sound: the sounds the plug-in and its config.yml name.
package org.bukkit;

public enum Sound {
    BLOCK_CHEST_OPEN,
    BLOCK_NOTE_BLOCK_BASS,
    BLOCK_NOTE_BLOCK_HAT,
    BLOCK_NOTE_BLOCK_PLING,
    ENTITY_ENDERMAN_TELEPORT,
    ENTITY_EXPERIENCE_ORB_PICKUP,
    ENTITY_ITEM_BREAK,
    ENTITY_PLAYER_LEVELUP,
    ENTITY_VILLAGER_NO,
    ENTITY_VILLAGER_YES,
    UI_BUTTON_CLICK
}
