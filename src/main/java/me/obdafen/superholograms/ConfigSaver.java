/*
 * Stores holograms in one YAML file per chunk under the plugin's chunks folder, keyed by hologram
 * identifier, and reads a chunk's file back into Hologram objects. Each read adds its file to a
 * shared set, which HologramManager.save() uses to choose the files it deletes before rewriting.
 */
package me.obdafen.superholograms;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import me.obdafen.superholograms.handlers.Hologram;

import org.bukkit.Chunk;
import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigSaver {
    private SuperHologramsPlugin superHologramsPlugin;

    public File getChunkFolder() {
        return chunkFolder;
    }

    private File chunkFolder;

    /**
     * Concurrent set, because async handler tasks fill it while saves read it from other threads.
     */
    private final Set<File> loadedFiles = ConcurrentHashMap.newKeySet();

    public Set<File> getLoadedFiles() {
        return loadedFiles;
    }

    public ConfigSaver(SuperHologramsPlugin superHologramsPlugin) {
        this.superHologramsPlugin = superHologramsPlugin;
        this.chunkFolder = new File(this.superHologramsPlugin.getDataFolder(), "chunks");
        this.chunkFolder.mkdirs();
    }

    public void save(Hologram hologram) {
        final Chunk chunk = hologram.getLocation().getChunk();
        // Chunk (3, -2) gives "3--2.yml". The name holds no world, so equal chunk coordinates in
        // different worlds share one file.
        final String fileName = String.format("%s-%s", chunk.getX(), chunk.getZ());
        final File file = new File(this.chunkFolder, fileName + ".yml");
        // Loading the current content first keeps the other holograms in the file, so each call
        // rewrites the whole file.
        final YamlConfiguration configuration = YamlConfiguration.loadConfiguration(file);
        configuration.set(hologram.getIdentifier().toString(), hologram);
        try {
            configuration.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Set<Hologram> loadHolograms(Chunk chunk) {
        final String fileName = String.format("%s-%s", chunk.getX(), chunk.getZ());
        final File file = new File(this.chunkFolder, fileName + ".yml");
        // Recorded so that save() only deletes files whose holograms are in memory.
        loadedFiles.add(file);
        final YamlConfiguration configuration = YamlConfiguration.loadConfiguration(file);
        final HashSet<Hologram> holograms = new HashSet<>();
        for (String key : configuration.getKeys(false)) {
            // The cast relies on Hologram being registered for configuration serialization first.
            // A missing file yields an empty configuration and so an empty set.
            holograms.add((Hologram) configuration.get(key));
        }
        return holograms;
    }
}
