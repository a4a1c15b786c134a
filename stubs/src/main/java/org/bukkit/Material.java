// Stand-in for Paper's org.bukkit.Material: the materials the plug-in names, and whether each is solid.
package org.bukkit;

/**
 * Only these constants exist here, so valueOf fails for other names Paper defines.
 */
public enum Material {
    AIR(false),
    STONE(true),
    WATER(false),
    LAVA(false),
    FIRE(false),
    SOUL_FIRE(false),
    CACTUS(true),
    SWEET_BERRY_BUSH(false),
    MAGMA_BLOCK(true),
    WITHER_ROSE(false),
    POWDER_SNOW(false),
    CAMPFIRE(true),
    SOUL_CAMPFIRE(true),
    POINTED_DRIPSTONE(true),
    WHITE_BED(true),
    BLUE_BED(true),
    OAK_SIGN(true),
    BARRIER(true),
    PLAYER_HEAD(true),
    GRAY_STAINED_GLASS_PANE(true),
    DIAMOND(false),
    WHITE_DYE(false),
    RED_DYE(false),
    ARROW(false),
    ENDER_PEARL(false);

    private final boolean solid;

    Material(boolean solid) {
        this.solid = solid;
    }

    public boolean isSolid() {
        return solid;
    }
}
