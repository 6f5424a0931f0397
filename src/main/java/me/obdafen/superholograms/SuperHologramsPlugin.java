/*
 * Plugin entry point. On enable it builds the async handler, the chunk file store and the protocol
 * provider, then loads holograms for loaded chunks. It also registers the chunk and join listeners
 * and the hologram command, and shows holograms to players already online. On disable it saves
 * every hologram, then cancels the manager's and the handler's timers.
 */
package me.obdafen.superholograms;

import java.lang.reflect.InvocationTargetException;

import me.obdafen.superholograms.handlers.AsyncHandler;
import me.obdafen.superholograms.handlers.CommandHologram;
import me.obdafen.superholograms.handlers.Hologram;
import me.obdafen.superholograms.handlers.HologramManager;
import me.obdafen.superholograms.handlers.protocol.IProtocolProvider;
import me.obdafen.superholograms.listener.ChunkListener;
import me.obdafen.superholograms.listener.JoinListener;

import org.bukkit.Bukkit;
import org.bukkit.configuration.serialization.ConfigurationSerialization;
import org.bukkit.plugin.java.JavaPlugin;

public class SuperHologramsPlugin extends JavaPlugin {

    static {
        // Runs once when the class loads, before any chunk file is read, so YAML entries tagged
        // with the Hologram alias deserialize into Hologram objects.
        ConfigurationSerialization.registerClass(Hologram.class, "Hologram");
    }

    private IProtocolProvider protocolProvider = null;

    private HologramManager hologramManager = null;

    private AsyncHandler asyncHandler;

    private ConfigSaver configSaver;

    @Override
    public void onDisable() {
        hologramManager.save();
        hologramManager.stop();
        asyncHandler.stop();
    }

    public HologramManager getHologramManager() {
        return hologramManager;
    }

    public ConfigSaver getConfigSaver() {
        return configSaver;
    }

    @Override
    public void onEnable() {
        // The handler and the store are built first because the manager's constructor and load()
        // queue tasks on the handler and read files through the store.
        this.asyncHandler = new AsyncHandler(this);
        this.configSaver = new ConfigSaver(this);
        this.protocolProvider = getProtocolProvider();

        this.hologramManager = new HologramManager(this);
        this.hologramManager.load();

        Bukkit.getPluginManager().registerEvents(new ChunkListener(this), this);
        Bukkit.getPluginManager().registerEvents(new JoinListener(this), this);
        Bukkit.getOnlinePlayers().forEach(this.hologramManager::displayHolograms);

        getCommand("hologram").setExecutor(new CommandHologram(this));
    }

    public AsyncHandler getAsyncHandler() {
        return asyncHandler;
    }

    /**
     * The fourth dot-separated segment of the server class's package name. It names the
     * sub-package whose ProtocolProvider class gets loaded by reflection.
     */
    private static final String VERSION = Bukkit.getServer().getClass().getPackage().getName().split("\\.")[3];

    public IProtocolProvider getProtocolProvider() {
        // Created lazily and cached. If reflection fails, the trace is printed and null is
        // returned, and the next call tries again.
        if (this.protocolProvider == null) {
            try {
                return this.protocolProvider = assignProtocolProvider();
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException | InstantiationException e) {
                e.printStackTrace();
            }
        }
        return this.protocolProvider;
    }

    private IProtocolProvider assignProtocolProvider() throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException {
        return (IProtocolProvider) Class.forName("me.obdafen.superholograms.handlers.protocol." + VERSION + ".ProtocolProvider").getConstructor().newInstance();
    }

}
