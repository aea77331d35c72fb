// Stand-in of the walk along a player's line of sight: from the eye (1.62 above the feet) along
// its yaw and pitch, each block crossed once, up to range blocks away.
package org.bukkit.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class BlockIterator implements Iterator<Block> {
    private final List<Block> blocks = new ArrayList<>();
    private int next;

    public BlockIterator(Player player, int range) {
        Location eye = player.getLocation();
        double yaw = Math.toRadians(eye.yaw), pitch = Math.toRadians(eye.pitch);
        double dx = -Math.sin(yaw) * Math.cos(pitch), dy = -Math.sin(pitch), dz = Math.cos(yaw) * Math.cos(pitch);
        for (double d = 0; d <= range; d += 0.01) {
            Block block = new Location(eye.world, eye.x + dx * d, eye.y + 1.62 + dy * d, eye.z + dz * d).getBlock();
            Block last = blocks.isEmpty() ? null : blocks.get(blocks.size() - 1);
            if (last == null || last.getX() != block.getX() || last.getY() != block.getY() || last.getZ() != block.getZ()) {
                blocks.add(block);
            }
        }
    }

    @Override
    public boolean hasNext() {
        return next < blocks.size();
    }

    @Override
    public Block next() {
        return blocks.get(next++);
    }
}
