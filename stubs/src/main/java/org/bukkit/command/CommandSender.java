// Stand-in of whoever sends a command.
package org.bukkit.command;

public interface CommandSender {
    boolean isOp();
}
