// Stand-in of the server API's static access to the running server.
package org.bukkit;

import java.util.Collection;
import java.util.Collections;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    static Server server;

    public static Server getServer() {
        return server;
    }

    public static BukkitScheduler getScheduler() {
        return server.getScheduler();
    }

    public static Collection<Player> getOnlinePlayers() {
        return Collections.singletonList(server.getPlayer());
    }
}
