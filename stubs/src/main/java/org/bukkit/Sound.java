// Stand-in of the server API's sounds.
package org.bukkit;

public enum Sound {
    WITHER_DEATH
}
