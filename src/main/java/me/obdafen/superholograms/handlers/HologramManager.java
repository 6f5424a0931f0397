/*
 * Keeps the live holograms in a map keyed by location. load() fills it from the chunk files of all
 * loaded chunks, loadChunk() from one chunk's file, and save() writes it back, also from an
 * asynchronous timer. Showing a hologram queues a task on the async handler. That task sends spawn
 * and metadata packets through the protocol provider to each online player in range, throttled by
 * a per-player cooldown. A repeating display timer reruns this for every online player,
 * unloadChunk() sends destroy packets, and stop() cancels both timers.
 */
package me.obdafen.superholograms.handlers;

import com.google.common.collect.ArrayListMultimap;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javafx.util.Pair;

import me.obdafen.superholograms.SuperHologramsPlugin;
import me.obdafen.superholograms.util.Cooldown;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.event.world.ChunkUnloadEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;

public class HologramManager {

    private SuperHologramsPlugin plugin;

    /**
     * Keyed by location, so registering at a location that already holds a hologram replaces that
     * entry.
     */
    private Map<Location, Hologram> holograms = new ConcurrentHashMap<>();
    /**
     * Maps a hologram to (player UUID, cooldown) pairs. Hologram defines no equals or hashCode, so
     * entries belong to the exact object, and a hologram newly read from a file starts with none.
     */
    private ArrayListMultimap<Hologram, Pair<UUID, Cooldown>> cooldowns = ArrayListMultimap.create();

    public HologramManager(SuperHologramsPlugin plugin) {
        this.plugin = plugin;
        // The first display runs after 3600 ticks and then every tick; the save runs every 18000
        // ticks: 3 and 15 minutes at 20 ticks per second.
        this.display.runTaskTimer(plugin, 3600, 0);
        this.save.runTaskTimerAsynchronously(plugin, 18000, 18000);
    }

    private BukkitRunnable display = new BukkitRunnable() {
        @Override
        public void run() {
            Bukkit.getOnlinePlayers().forEach(HologramManager.this::displayHolograms);
        }
    };

    private BukkitRunnable save = new BukkitRunnable() {
        @Override
        public void run() {
            HologramManager.this.save();
        }
    };

    public Optional<Hologram> getHologram(UUID identifier) {
        // Linear scan of the map values. The result is empty if no hologram carries the
        // identifier.
        return holograms.values().stream().filter(holo -> holo.getIdentifier().equals(identifier)).findFirst();
    }

    public void removeHologram(UUID identifier) {
        // Removes only the map entry. At the next save, the entry's chunk file, if it was read, is
        // deleted and rewritten without it.
        holograms.entrySet().stream().filter(entry -> entry.getValue().getIdentifier().equals(identifier)).findFirst().ifPresent(entry -> holograms.remove(entry.getKey()));
    }

    /**
     * With worldEntitiesOnly false, an ID also counts as taken when any hologram in the same world
     * holds it.
     */
    private boolean entIDOccupied(World world, int entityID, boolean worldEntitiesOnly) {
        if (worldEntitiesOnly) {
            return world.getEntities().stream().anyMatch(entity -> entity.getEntityId() == entityID);
        }
        return world.getEntities().stream().anyMatch(entity -> entity.getEntityId() == entityID) ||
                holograms.entrySet().stream().anyMatch(entry -> entry.getKey().getWorld() == world && entry.getValue().getEntityID() == entityID);
    }

    private int getFreeEntityID(World world) {
        // Starts at the world's entity count and counts up past IDs held by a world entity or a
        // same-world hologram. Example: with 10 entities and a hologram holding 10, the result is
        // 11, if no entity holds 11.
        int entityID = world.getEntities().size();
        while (entIDOccupied(world, entityID, false)) {
            entityID++;
        }
        return entityID;
    }

    public Hologram registerHologram(Plugin plugin, Location location) {
        // The new hologram has no per-player text and an empty fallback, so show() sends nothing
        // for it until text is set. It is also not shown until a display or spawn call.
        final int entityID = getFreeEntityID(location.getWorld());
        final Hologram hologram = new Hologram(location, null, entityID, UUID.randomUUID(), plugin.getName(), "");
        holograms.put(location, hologram);
        return hologram;
    }

    private Optional<Pair<UUID, Cooldown>> getCooldown(Hologram hologram, Player player) {
        final List<Pair<UUID, Cooldown>> cooldowns = this.cooldowns.get(hologram);
        return cooldowns.stream().filter(uuidCooldownPair -> uuidCooldownPair.getKey().equals(player.getUniqueId())).findFirst();
    }

    public void stop() {
        this.save.cancel();
        this.display.cancel();
    }

    private void show(Hologram hologram, Player player) {
        // If a world entity now holds this ID, the hologram takes a fresh one and no destroy is
        // sent. Otherwise a destroy for the current ID clears any copy the player already has,
        // before it is spawned again.
        if (entIDOccupied(hologram.getLocation().getWorld(), hologram.getEntityID(), true)) {
            hologram.setEntityID(getFreeEntityID(hologram.getLocation().getWorld()));
        } else{
            plugin.getProtocolProvider().sendDestroy(player, hologram.getEntityID());
        }
        try {
            // The player's own text wins over the fallback. An empty result leaves the player with
            // nothing spawned.
            final String text = hologram.getText().getOrDefault(player.getUniqueId(), hologram.getTextElse());
            if (!text.equals("")) {
                plugin.getProtocolProvider().sendSpawnPacket(player, hologram);
                plugin.getProtocolProvider().sendMetadataPacket(player, hologram.getEntityID(), (byte) 2, text);
                plugin.getProtocolProvider().sendMetadataPacket(player, hologram.getEntityID(), (byte) 3, true);
                plugin.getProtocolProvider().sendMetadataPacket(player, hologram.getEntityID(), (byte) 0, (byte) 0x20);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public Hologram spawnHologram(Hologram hologram) {
        // Runs on the async handler, for the players in range. With no cooldown, the player is
        // shown it now and a 5-minute cooldown starts. A finished cooldown is replaced after
        // showing, and a running one skips the player.
        plugin.getAsyncHandler().addTask(() -> {
            for (Player player : Bukkit.getOnlinePlayers()) {
                if (!inRange(hologram, player)) {
                    continue;
                }
                final Optional<Pair<UUID, Cooldown>> cooldown = getCooldown(hologram, player);
                cooldown.ifPresent(cd -> {
                    cd.getValue().ifFinished(() -> {
                        show(hologram, player);
                        cooldowns.remove(hologram, cd);
                        cooldowns.put(hologram, new Pair<>(player.getUniqueId(), new Cooldown(5, TimeUnit.MINUTES)));
                    });
                });
                if (!cooldown.isPresent()) {
                    show(hologram, player);
                    cooldowns.put(hologram, new Pair<>(player.getUniqueId(), new Cooldown(5, TimeUnit.MINUTES)));
                }
            }
        });
        // Returns the hologram at once; the showing happens later, in a handler batch.
        return hologram;
    }

    private Set<Hologram> getHologramsInChunk(Chunk chunk) {
        // Matched by world and chunk coordinates, so no chunk is looked up after it unloaded.
        return holograms.values().stream().filter(hologram -> hologram.getLocation().getWorld() == chunk.getWorld() && hologram.getLocation().getBlockX() >> 4 == chunk.getX() && hologram.getLocation().getBlockZ() >> 4 == chunk.getZ()).collect(Collectors.toSet());
    }

    private ConsoleCommandSender consoleCommandSender = Bukkit.getConsoleSender();

    private final String saving = ChatColor.translateAlternateColorCodes('&', "&f[SuperHolograms]: &aSaving holograms!");
    private final String saved = ChatColor.translateAlternateColorCodes('&', "&f[SuperHolograms]: &aSaved %s holograms!");

    private final String loading = ChatColor.translateAlternateColorCodes('&', "&f[SuperHolograms]: &aLoading holograms!");
    private final String loaded = ChatColor.translateAlternateColorCodes('&', "&f[SuperHolograms]: &aLoaded %s holograms! In active chunks!");

    /**
     * First deletes the chunk files that were read into the in-memory map, so they mirror it;
     * holograms removed since the last save vanish, and files of chunks not loaded since startup
     * stay. A failed delete is printed and saving continues.
     */
    public void save() {
        try {
            for (File file : plugin.getConfigSaver().getLoadedFiles()) {
                Files.deleteIfExists(file.toPath());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        consoleCommandSender.sendMessage(saving);
        // Each ConfigSaver.save() call reopens and rewrites the hologram's chunk file, so a chunk
        // with n holograms is written n times.
        for (Hologram hologram : holograms.values()) {
            plugin.getConfigSaver().save(hologram);
        }
        consoleCommandSender.sendMessage(String.format(saved, holograms.size()));
    }

    public void load() {
        // The map is replaced before the task runs. The count printed at the end is the whole
        // map's size, read inside the task.
        holograms = new ConcurrentHashMap<>();
        consoleCommandSender.sendMessage(loading);
        plugin.getAsyncHandler().addTask(() -> {
            for (World world : Bukkit.getWorlds()) {
                for (Chunk chunk : world.getLoadedChunks()) {
                    final Set<Hologram> holograms = plugin.getConfigSaver().loadHolograms(chunk);
                    holograms.forEach(holo -> this.holograms.put(holo.getLocation(), holo));
                    // Each hologram is queued for display, which shows it to players in range when
                    // the next batch runs.
                    holograms.forEach(this::spawnHologram);
                }
            }
            consoleCommandSender.sendMessage(String.format(loaded, holograms.size()));
        });
    }

    public void unloadChunk(ChunkUnloadEvent event) {
        plugin.getAsyncHandler().addTask(() -> {
            final Set<Hologram> holograms = this.getHologramsInChunk(event.getChunk());
            holograms.forEach(hologram -> {
                // Dropping the cooldowns lets the hologram show again at once when the chunk loads
                // back.
                cooldowns.removeAll(hologram);
                hologram.getText().keySet().forEach(playerId -> {
                    // Destroy packets go only to online players who have an entry in the text map.
                    final Player player = Bukkit.getPlayer(playerId);
                    if (player != null) {
                        this.plugin.getProtocolProvider().sendDestroy(player, hologram.getEntityID());
                    }
                });
            });
        });
    }

    public void loadChunk(ChunkLoadEvent event) {
        plugin.getAsyncHandler().addTask(() -> {
            // Holograms read from the file go only where the map has no entry at their location;
            // the held ones are spawned.
            final Set<Hologram> holograms = plugin.getConfigSaver().loadHolograms(event.getChunk());
            holograms.forEach(holo -> this.holograms.putIfAbsent(holo.getLocation(), holo));
            holograms.stream().map(holo -> this.holograms.getOrDefault(holo.getLocation(), holo)).forEach(this::spawnHologram);
        });
    }

    public void displayHolograms(Player player) {
        plugin.getAsyncHandler().addTask(() -> {
            // Each in-range hologram is queued as its own spawnHologram task for the next batch.
            // That task checks range again for every online player, not just this one.
            this.holograms.values().stream().filter(hologram -> inRange(hologram, player)).forEach(this::spawnHologram);
        });
    }

    private boolean inRange(Hologram hologram, Player player) {
        // 3840 is a squared distance, so the range is about 62 blocks. A player 60 blocks away
        // (3600) is in range, and one 62 blocks away (3844) is not.
        return hologram.getLocation().getWorld() == player.getWorld() && hologram.getLocation().distanceSquared(player.getLocation()) < 3840;
    }
}
