/*
 * Drives the SuperHolograms API from a console command, choosing the action by its first argument.
 * new starts a HologramBuilder at x y z in the world named world; text, for and show then act on
 * that builder, and show spawns the hologram and prints its identifier. get and remove reach
 * holograms by that identifier through the manager, which is fetched from SuperHologramsPlugin on
 * each call. Returning false leaves Bukkit to print the command's usage.
 */
package me.obdafen.holoexample;

import java.util.Arrays;
import java.util.UUID;

import me.obdafen.superholograms.SuperHologramsPlugin;
import me.obdafen.superholograms.handlers.HologramManager;
import me.obdafen.superholograms.util.HologramBuilder;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Uses SuperHolograms as another plug-in would, from the console command "holo".
 */
public class HoloExamplePlugin extends JavaPlugin implements CommandExecutor {
    /**
     * Stays null until the first new; each new replaces it, so text, for and show act on the
     * latest one.
     */
    private HologramBuilder builder;

    @Override
    public void onEnable() {
        getCommand("holo").setExecutor(this);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        final HologramManager manager = getPlugin(SuperHologramsPlugin.class).getHologramManager();
        final String action = args.length > 0 ? args[0] : "";
        if (action.equals("new") && args.length == 4) {
            builder = HologramBuilder.begin(this, new Location(Bukkit.getWorld("world"),
                    Double.parseDouble(args[1]), Double.parseDouble(args[2]), Double.parseDouble(args[3])));
        } else if (action.equals("text") && args.length > 1) {
            builder.setOrElseText(String.join(" ", Arrays.copyOfRange(args, 1, args.length)));
        } else if (action.equals("for") && args.length > 2) {
            // A name that matches no online player returns false before the builder is touched.
            final Player player = Bukkit.getOnlinePlayers().stream().filter(online -> online.getName().equals(args[1]))
                    .findFirst().orElse(null);
            if (player == null) {
                return false;
            }
            builder.setTextFor(String.join(" ", Arrays.copyOfRange(args, 2, args.length)), player);
        } else if (action.equals("show")) {
            // show() hands back the hologram, so its identifier is printed here.
            sender.sendMessage(builder.show().getIdentifier().toString());
        } else if (action.equals("get") && args.length == 2) {
            // A malformed id makes UUID.fromString throw; a well-formed but unknown one prints No
            // hologram followed by the id.
            sender.sendMessage(manager.getHologram(UUID.fromString(args[1]))
                    .map(hologram -> hologram.getLocation() + " text: " + hologram.getTextElse() + " per player: " + hologram.getText())
                    .orElse("No hologram " + args[1]));
        } else if (action.equals("remove") && args.length == 2) {
            manager.removeHologram(UUID.fromString(args[1]));
        } else {
            return false;
        }
        return true;
    }
}
