// Stand-in of a server world: its blocks are kept in memory by "x:y:z", AIR where nothing was set.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

public class World {
    public final String name;
    public final Map<String, Material> blocks = new HashMap<>();

    public World(String name) {
        this.name = name;
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        System.out.println("[sound] " + sound + " at " + location.x + " " + location.y + " " + location.z);
    }
}
