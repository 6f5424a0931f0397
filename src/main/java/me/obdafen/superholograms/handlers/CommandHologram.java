/*
 * Executor for the hologram command. It returns true for every call without acting on the
 * arguments, so Bukkit never prints the command's usage text.
 */
package me.obdafen.superholograms.handlers;

import me.obdafen.superholograms.SuperHologramsPlugin;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class CommandHologram implements CommandExecutor {
    private SuperHologramsPlugin superHologramsPlugin;

    public CommandHologram(SuperHologramsPlugin superHologramsPlugin) {
        this.superHologramsPlugin = superHologramsPlugin;
    }

    @Override
    public boolean onCommand(CommandSender commandSender, Command command, String label, String[] args) {

        return true;
    }
}
