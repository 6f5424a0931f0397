/*
 * Offers a fluent way for another plugin to create a hologram it owns. The constructor registers
 * the hologram with this plugin's manager at once, so the hologram exists before show is called.
 * Each setter edits that same hologram and returns the builder, and show hands the hologram to the
 * manager to spawn. Targeted text can go to players given as an array, a list or a predicate.
 */
package me.obdafen.superholograms.util;

import java.util.List;
import java.util.function.Predicate;

import me.obdafen.superholograms.SuperHologramsPlugin;
import me.obdafen.superholograms.handlers.Hologram;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class HologramBuilder {
    private Hologram hologram;
    private SuperHologramsPlugin superHologramsPlugin;

    public HologramBuilder(Plugin plugin, Location location) {
        // Fetches the running plugin instance by its class, so this plugin must already be loaded.
        this.superHologramsPlugin = SuperHologramsPlugin.getPlugin(SuperHologramsPlugin.class);
        this.hologram = superHologramsPlugin.getHologramManager().registerHologram(plugin, location);
    }

    public static HologramBuilder begin(Plugin plugin, Location location) {
        return new HologramBuilder(plugin, location);
    }

    public HologramBuilder setTextOrElse(String text, String orElse, Player... players) {
        hologram.setTextOrElse(text, orElse, players);
        return this;
    }

    public HologramBuilder setTextOrElse(String text, String orElse, List<Player> players) {
        hologram.setTextOrElse(text, orElse, players);
        return this;
    }

    public HologramBuilder setTextOrElse(String text, String orElse, Predicate<Player> appliesTo) {
        hologram.setTextOrElse(text, orElse, appliesTo);
        return this;
    }

    /**
     * Passes the hologram's current else-text along unchanged, so only the targeted text is set.
     */
    public HologramBuilder setTextFor(String text, Player... players) {
        hologram.setTextOrElse(text, hologram.getTextElse(), players);
        return this;
    }

    public HologramBuilder setTextFor(String text, List<Player> players) {
        hologram.setTextOrElse(text, hologram.getTextElse(), players);
        return this;
    }

    public HologramBuilder setTextFor(String text, Predicate<Player> appliesTo) {
        hologram.setTextOrElse(text, hologram.getTextElse(), appliesTo);
        return this;
    }

    public HologramBuilder setLocation(Location location) {
        hologram.setLocation(location);
        return this;
    }

    public HologramBuilder setOrElseText(String text) {
        hologram.setTextElse(text);
        return this;
    }

    /**
     * Returns whatever the manager's spawnHologram gives back for this hologram.
     */
    public Hologram show() {
        return superHologramsPlugin.getHologramManager().spawnHologram(hologram);
    }
}
