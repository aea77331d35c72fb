// Stand-in of the server's scheduler: each tick runs the tasks whose delay has passed.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.plugin.Plugin;

/**
 * Runs the tasks that are due, in id order, each time tick is called; the plugin argument is
 * ignored here, unlike Bukkit, which rejects a null plugin.
 */
public class BukkitScheduler {
    private final Map<Integer, Runnable> tasks = new TreeMap<>();
    private final Map<Integer, Long> dueTicks = new HashMap<>();
    private long currentTick;
    private int lastId;

    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        tasks.put(++lastId, task);
        dueTicks.put(lastId, currentTick + delay);
        return lastId;
    }

    public void cancelTask(int id) {
        tasks.remove(id);
        dueTicks.remove(id);
    }

    public void tick() {
        currentTick++;
        for (Integer id : new ArrayList<>(tasks.keySet())) {
            if (tasks.containsKey(id) && dueTicks.get(id) <= currentTick) {
                dueTicks.remove(id);
                tasks.remove(id).run();
            }
        }
    }
}
