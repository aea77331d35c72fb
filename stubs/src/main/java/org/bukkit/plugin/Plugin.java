// Stand-in of a plug-in loaded by the server.
package org.bukkit.plugin;

public interface Plugin {
}
