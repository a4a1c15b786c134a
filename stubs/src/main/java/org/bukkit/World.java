// Stand-in for Paper's org.bukkit.World: a flat world, solid stone from the minimum height up to
// y 63 and air above, where single blocks can be set.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;

public class World {
    private static final int MIN_HEIGHT = -64;
    private static final int GROUND_TOP = 63;

    private final String name;
    private final Map<String, Material> blocks = new HashMap<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getMinHeight() {
        return MIN_HEIGHT;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    /** Stand-in: the material at a block position. */
    public Material typeAt(int x, int y, int z) {
        Material set = blocks.get(x + "," + y + "," + z);
        if (set != null) {
            return set;
        }
        return y >= MIN_HEIGHT && y <= GROUND_TOP ? Material.STONE : Material.AIR;
    }

    /** Stand-in: sets the material at a block position. */
    public void setType(int x, int y, int z, Material material) {
        blocks.put(x + "," + y + "," + z, material);
    }
}
