// Stand-in of a WorldGuard region: a cuboid of blocks between two corners, both included.
package com.sk89q.worldguard.protection.regions;

import org.bukkit.Location;
import org.bukkit.block.Block;

public class ProtectedRegion {
    private final String id;
    private final int[] min, max;

    public ProtectedRegion(String id, int x1, int y1, int z1, int x2, int y2, int z2) {
        // Any id is taken here, unlike WorldGuard, whose regions reject ids with disallowed
        // characters.
        this.id = id;
        min = new int[] {Math.min(x1, x2), Math.min(y1, y2), Math.min(z1, z2)};
        max = new int[] {Math.max(x1, x2), Math.max(y1, y2), Math.max(z1, z2)};
    }

    public String getId() {
        return id;
    }

    public boolean contains(Location location) {
        Block block = location.getBlock();
        int[] at = {block.getX(), block.getY(), block.getZ()};
        for (int i = 0; i < 3; i++) {
            if (at[i] < min[i] || at[i] > max[i]) {
                return false;
            }
        }
        return true;
    }
}
