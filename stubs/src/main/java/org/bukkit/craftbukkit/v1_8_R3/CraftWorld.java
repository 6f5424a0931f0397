// Stand-in for the CraftBukkit server of Minecraft 1.8.8, not the real one.
package org.bukkit.craftbukkit.v1_8_R3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.server.v1_8_R3.WorldServer;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;

/**
 * Loaded chunks stay the constructor's fixed 5 by 5 grid, unlike a server, which loads and unloads
 * them as needed.
 */
public class CraftWorld implements World {
    final List<Entity> entities = new ArrayList<>();
    final Set<Chunk> loadedChunks = new LinkedHashSet<>();
    final Map<List<Integer>, Chunk> chunks = new HashMap<>();
    private final WorldServer handle = new WorldServer();
    private final String name;

    public CraftWorld(String name) {
        this.name = name;
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                loadedChunks.add(getChunkAt(x, z));
            }
        }
    }

    public WorldServer getHandle() {
        return handle;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public List<Entity> getEntities() {
        return entities;
    }

    @Override
    public Chunk[] getLoadedChunks() {
        return loadedChunks.toArray(new Chunk[0]);
    }

    public synchronized Chunk getChunkAt(int x, int z) {
        return chunks.computeIfAbsent(List.of(x, z), key -> new Chunk(this, x, z));
    }

    @Override
    public Chunk getChunkAt(Location location) {
        return getChunkAt(location.getBlockX() >> 4, location.getBlockZ() >> 4);
    }
}
