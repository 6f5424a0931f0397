/*
 * Shows the plugin's holograms to each player who joins. It schedules a delayed task on the
 * server's main thread that asks the hologram manager to display them to that player.
 */
package me.obdafen.superholograms.listener;

import me.obdafen.superholograms.SuperHologramsPlugin;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class JoinListener implements Listener {
    private SuperHologramsPlugin superHologramsPlugin;

    public JoinListener(SuperHologramsPlugin superHologramsPlugin) {
        this.superHologramsPlugin = superHologramsPlugin;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        // Display the holograms to the joining player 4 ticks after login.
        Bukkit.getScheduler().scheduleSyncDelayedTask(superHologramsPlugin, () -> {
            // The player comes from the captured event, and the manager is looked up only when the
            // task runs.
            superHologramsPlugin.getHologramManager().displayHolograms(event.getPlayer());
        }, 4);
    }
}
