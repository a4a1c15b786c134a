/*
 * Holds a named warp as final values: its item material, MiniMessage display name and lore, world
 * name, exact position and facing, and creation time. It can be built from raw values or from a
 * live Location. It turns back into a Location only while its world is loaded, and the block
 * getters floor the coordinates for display.
 */
package com.zalvivan.fancytpa.models;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

/**
 * A named warp. The display name and lore are MiniMessage text, and the world is kept by name.
 */
public class Warp {

    private final String name;
    /**
     * This is the item type used to show the warp; warps built from a Location use ENDER_PEARL.
     */
    private final Material material;
    private final String displayName;
    private final List<String> lore;
    private final String worldName;
    private final double x;
    private final double y;
    private final double z;
    private final float yaw;
    private final float pitch;
    private final long createdAt;

    public Warp(String name, Material material, String displayName, List<String> lore, String worldName,
                double x, double y, double z, float yaw, float pitch, long createdAt) {
        this.name = name;
        this.material = material;
        this.displayName = displayName;
        // The incoming list is copied, so later changes to the caller's list do not reach this
        // warp.
        this.lore = new ArrayList<>(lore);
        this.worldName = worldName;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
        this.createdAt = createdAt;
    }

    /**
     * A new warp shows as an ender pearl, the same default the loader uses.
     */
    public Warp(String name, String displayName, List<String> lore, Location location) {
        // The location must carry a world, since its name is stored instead of the World object.
        this(name, Material.ENDER_PEARL, displayName, lore, location.getWorld().getName(), location.getX(),
                location.getY(), location.getZ(), location.getYaw(), location.getPitch(), System.currentTimeMillis());
    }

    public String getName() {
        return name;
    }

    public Material getMaterial() {
        return material;
    }

    public String getDisplayName() {
        return displayName;
    }

    public List<String> getLore() {
        // This returns the warp's own list, so any edit a caller makes to it changes this warp.
        return lore;
    }

    public String getWorldName() {
        return worldName;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public float getYaw() {
        return yaw;
    }

    public float getPitch() {
        return pitch;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public int getBlockX() {
        // The value is floored toward negative infinity: x 10.7 gives 10 and x -0.5 gives -1.
        return (int) Math.floor(x);
    }

    public int getBlockY() {
        return (int) Math.floor(y);
    }

    public int getBlockZ() {
        return (int) Math.floor(z);
    }

    /**
     * Null when the world is not loaded.
     */
    public Location toLocation() {
        // When the world is not loaded the result is null, so callers must check it before
        // teleporting.
        World world = Bukkit.getWorld(worldName);
        return world == null ? null : new Location(world, x, y, z, yaw, pitch);
    }
}
