/*
 * Holds one saved home as final values: the owner, a zero-based slot, the world name, exact
 * coordinates, the facing and the creation time. It can be built from raw values or from a live
 * Location. It turns back into a Location only while its world is loaded, and the block getters
 * floor the stored doubles for display.
 */
package com.zalvivan.fancytpa.models;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

/**
 * A saved home of one player in one zero-based slot. The world is kept by name, so a home in a
 * world that is not loaded stays saved.
 */
public class Home {

    private final UUID owner;
    /**
     * The slot is zero-based, while commands and the home menu count from 1; GuiListener adds one
     * before running sethome or delhome.
     */
    private final int slot;
    private final String worldName;
    private final double x;
    private final double y;
    private final double z;
    private final float yaw;
    private final float pitch;
    /**
     * This is epoch milliseconds, taken from System.currentTimeMillis when the home is built from
     * a Location.
     */
    private final long createdAt;

    public Home(UUID owner, int slot, String worldName, double x, double y, double z, float yaw, float pitch, long createdAt) {
        this.owner = owner;
        this.slot = slot;
        this.worldName = worldName;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
        this.createdAt = createdAt;
    }

    public Home(UUID owner, int slot, Location location) {
        // The location must carry a world, since its name is read here.
        this(owner, slot, location.getWorld().getName(), location.getX(), location.getY(), location.getZ(),
                location.getYaw(), location.getPitch(), System.currentTimeMillis());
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
        // Math.floor is used instead of a plain cast, so z -2.5 gives -3, not -2; HomeTest expects
        // -3 for that value.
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
        // The world is looked up on every call, so a home becomes usable again once its world is
        // loaded.
        World world = Bukkit.getWorld(worldName);
        return world == null ? null : new Location(world, x, y, z, yaw, pitch);
    }
}
