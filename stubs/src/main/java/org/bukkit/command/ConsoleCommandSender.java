// Stand-in for the Bukkit API of a Minecraft 1.8.8 server, not the real one.
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
