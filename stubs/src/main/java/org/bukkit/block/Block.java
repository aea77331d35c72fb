// Stand-in of one block of a world, read and written through the world's memory.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.World;

public class Block {
    private final World world;
    private final int x, y, z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Material getType() {
        return world.blocks.getOrDefault(x + ":" + y + ":" + z, Material.AIR);
    }

    public void setType(Material type) {
        world.blocks.put(x + ":" + y + ":" + z, type);
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }
}
