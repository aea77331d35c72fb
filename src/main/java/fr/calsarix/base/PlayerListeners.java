/*
 * A listener with no handlers, so registering it changes no event handling.
 */
package fr.calsarix.base;

import org.bukkit.event.Listener;

public class PlayerListeners implements Listener {
}
