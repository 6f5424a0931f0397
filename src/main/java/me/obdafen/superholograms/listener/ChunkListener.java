/*
 * Passes every chunk load and unload event on to the plugin's hologram manager, which receives the
 * whole event. The manager is fetched from the plugin on each call rather than cached, so these
 * handlers always reach whatever manager the plugin holds at that moment.
 */
package me.obdafen.superholograms.listener;

import me.obdafen.superholograms.SuperHologramsPlugin;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.event.world.ChunkUnloadEvent;

public class ChunkListener implements Listener {
    private SuperHologramsPlugin superHologramsPlugin;

    public ChunkListener(SuperHologramsPlugin superHologramsPlugin) {
        this.superHologramsPlugin = superHologramsPlugin;
    }

    @EventHandler
    public void onUnload(ChunkUnloadEvent event) {
        superHologramsPlugin.getHologramManager().unloadChunk(event);
    }

    @EventHandler
    public void onLoad(ChunkLoadEvent event) {
        superHologramsPlugin.getHologramManager().loadChunk(event);
    }
}
