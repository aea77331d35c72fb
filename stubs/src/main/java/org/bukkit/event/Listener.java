// Stand-in of the mark of a class whose @EventHandler methods take events.
package org.bukkit.event;

public interface Listener {
}
